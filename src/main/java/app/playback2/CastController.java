/*
 * Drives Google Cast for MainActivity. showDeviceChooser opens a chooser dialog, starts route
 * discovery and, when given a TV target, TV discovery, then posts a CastDeviceListUpdater on the
 * main-thread handler. initCast lazily obtains the session manager and media router and registers
 * sessionCallback; after that, getCastSession, getSessionDeviceId and getMediaStatus read the
 * current session. buildStatusJson turns that session into the status JSON, and deliverResult
 * sends it once to pendingCallback when the connected device matches deviceId. A non-null dialog
 * or pendingCallback marks the controller as busy.
 */
package app.playback2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normerel.app.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class CastController {
    public final MainActivity activity;
    public j4.CastContext sessionManager;
    public e3.MediaRouter castContext;
    public CastDeviceListUpdater discoveryTask;
    /**
     * Holds at most one waiting callback; deliverResult clears it before invoking it, so a
     * callback is answered from there only once.
     */
    public ResultCallback pendingCallback;
    public AlertDialog dialog;
    public boolean started;
    public boolean tracksApplied;
    /**
     * title and playbackId are echoed in the status JSON; deviceId is the device the caller
     * expects, and empty means any device.
     */
    public String title = "";
    public String playbackId = "";
    public String deviceId = "";
    public final DeviceListener deviceListener = new DeviceListener();
    public String language = "en";
    public final StatusPoller statusPoller = new StatusPoller(0, this);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PageMessageListener sessionCallback = new PageMessageListener(5, this);

    public CastController(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static void deliverResult(CastController castController) {
        // Delivers only when no particular device is expected or the session's device id equals
        // it; otherwise the callback keeps waiting.
        if (castController.deviceId.isEmpty() || castController.deviceId.equals(castController.getSessionDeviceId())) {
            ResultCallback callback = castController.pendingCallback;
            if (callback != null) {
                castController.pendingCallback = null;
                callback.onResult(null, castController.buildStatusJson());
            }
        }
    }

    public final boolean isCastAvailable() {
        MainActivity mainActivity = this.activity;
        // A TV device never reports Cast as available here, whatever the availability check
        // returns.
        if (!TvCastHelper.isTvDevice(mainActivity)) {
            p4.GoogleApiAvailability availability = p4.GoogleApiAvailability.d;
            Context context = mainActivity;
            // Only a result of 0 from the availability check counts as available.
            if (availability.b(context, p4.GoogleApiAvailabilityLight.a) == 0) {
                return true;
            }
        }
        return false;
    }

    public final void showDeviceChooser(ResultCallback callback, java.util.function.Consumer tvTarget) {
        Context context = this.activity;
        AtomicBoolean answered = new AtomicBoolean();
        // Every outcome of this method, including busy and failure, goes through reply rather than
        // straight to callback.
        DataSourceFactory reply = new DataSourceFactory(answered, 3, callback);
        try {
            // A request made while a chooser is open or a result is pending is refused with
            // CAST_BUSY and leaves the existing state alone.
            if (this.dialog != null || this.pendingCallback != null) {
                reply.onResult("CAST_BUSY", null);
                return;
            }
            this.deviceId = "";
            // With Cast unavailable and no TV target there is nothing to choose; the exception
            // falls to the catch, which reports GOOGLE_CAST_UNAVAILABLE.
            if (!isCastAvailable()) {
                if (tvTarget == null) {
                    throw new IllegalStateException();
                }
            }
            if (isCastAvailable()) {
                initCast();
            }
            j4.CastContext castSessionManager = this.sessionManager;
            // selector stays null when Cast was never initialised, as on the TV-only path.
            e3.MediaRouteSelector selector = castSessionManager == null ? null : castSessionManager.a();
            ArrayList devices = new ArrayList();
            // These single-element arrays hold state that the dismiss listener and the list
            // updater both read and write. cleanups[0] starts as a no-op and is replaced by the TV
            // discovery handle when tvTarget is given.
            Runnable[] cleanups = new Runnable[]{new NoopRunnable(1)};
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(32, 16, 32, 16);
            TextView textView = new TextView(context);
            textView.setText("Looking for Google Cast TVs and displays on your Wi-Fi...");
            linearLayout.addView(textView);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(linearLayout);
            AlertDialog chooserDialog = new AlertDialog.Builder(context).setTitle(tvTarget == null ? "Choose a Google Cast device" : "Choose your TV").setView(scrollView).setNegativeButton("Cancel", new DismissClickListener()).create();
            this.dialog = chooserDialog;
            boolean[] completed = new boolean[]{false};
            String[] lastSignature = new String[]{null};
            // The dismiss listener is attached before show, so a dismissal at any point runs the
            // cleanups and reports through reply.
            chooserDialog.setOnDismissListener(new DialogDismissListener(this, cleanups, completed, reply));
            this.dialog.show();
            if (this.castContext != null) {
                this.castContext.a(selector, this.deviceListener, 1);
            }
            if (tvTarget != null) {
                // TV discovery is given 120000 ms, that is two minutes.
                cleanups[0] = HelperUtils.discoverServices(this.activity, 120000L, new EventDispatchConsumer(3, devices), new NoopRunnable(1));
            }
            CastDeviceListUpdater updater = new CastDeviceListUpdater(this, chooserDialog, selector, devices, lastSignature, linearLayout, completed, tvTarget, reply, textView);
            this.discoveryTask = updater;
            // The updater is posted rather than run inline, so it starts on the main thread after
            // the dialog is showing.
            this.handler.post(updater);
        } catch (Exception unused) {
            reply.onResult("GOOGLE_CAST_UNAVAILABLE", null);
            // Closes a chooser that was created before the failure.
            Dialog openDialog = this.dialog;
            if (openDialog != null) {
                openDialog.dismiss();
            }
        }
    }

    public final castclient.CastMediaClient getMediaStatus() {
        j4.CastSession cast = getCastSession();
        if (cast == null) {
            return null;
        }
        t4.Preconditions.d();
        return cast.j;
    }

    public final String getSessionDeviceId() {
        if (getCastSession() != null) {
            j4.CastSession session = getCastSession();
            t4.Preconditions.d();
            if (session.k != null) {
                j4.CastSession currentSession = getCastSession();
                t4.Preconditions.d();
                String rawId = currentSession.k.g;
                // The 15-character nearby prefix is dropped together with the character after it,
                // so "__cast_nearby__:abc" becomes "abc"; other ids pass through unchanged.
                return rawId.startsWith("__cast_nearby__") ? rawId.substring(16) : rawId;
            }
        }
        // An empty string means there is no Cast session or no device on it; deliverResult treats
        // that as not matching a non-empty deviceId.
        return "";
    }

    public final void initCast() {
        // Later calls return at once, so sessionCallback is registered only once.
        if (this.sessionManager != null) {
            return;
        }
        MainActivity mainActivity = this.activity;
        this.sessionManager = j4.CastContext.b(mainActivity);
        this.castContext = e3.MediaRouter.d(mainActivity);
        j4.CastContext castSessionManager = this.sessionManager;
        t4.Preconditions.d();
        castSessionManager.c.a(this.sessionCallback);
    }

    /**
     * Returns null if initCast has not run, if there is no current session, or if the session is
     * not a j4.CastSession.
     */
    public final j4.CastSession getCastSession() {
        j4.CastContext castSessionManager = this.sessionManager;
        if (castSessionManager == null) {
            return null;
        }
        t4.Preconditions.d();
        j4.SessionManager manager = castSessionManager.c;
        t4.Preconditions.d();
        j4.Session session = manager.c();
        return (session == null || !(session instanceof j4.CastSession)) ? null : (j4.CastSession) session;
    }

    /**
     * With no media client, the status reports state "disconnected" along with the device name,
     * title and playbackId. Any exception yields an empty object instead.
     */
    public final JSONObject buildStatusJson() {
        try {
            castclient.CastMediaClient mediaStatus = getMediaStatus();
            JSONObject base = new JSONObject().put("target", "google");
            String deviceName = "Google Cast";
            if (getCastSession() != null) {
                j4.CastSession session = getCastSession();
                t4.Preconditions.d();
                if (session.k != null) {
                    j4.CastSession currentSession = getCastSession();
                    t4.Preconditions.d();
                    deviceName = currentSession.k.j;
                }
            }
            JSONObject status = base.put("deviceName", deviceName).put("title", this.title).put("playbackId", this.playbackId);
            if (mediaStatus == null) {
                return status.put("state", "disconnected");
            }
            int playerState = mediaStatus.d();
            // Example: player state 3 maps to "paused"; any value other than 2, 3 or 4 maps to
            // "idle".
            String state = playerState == 2 ? "playing" : playerState == 3 ? "paused" : playerState == 4 ? "loading" : "idle";
            // Player state 1 whose media status has l equal to 1 reports "ended"; l equal to 4
            // then overrides any state with "error".
            if (playerState == 1 && mediaStatus.c() != null && mediaStatus.c().l == 1) {
                state = "ended";
            }
            if (mediaStatus.c() != null && mediaStatus.c().l == 4) {
                state = "error";
            }
            status.put("tracks", HelperUtils.describeTracks(mediaStatus));
            if (mediaStatus.c() != null) {
                status.put("speed", mediaStatus.c().j);
            }
            // Position and duration are clamped, so negative values are reported as 0.
            JSONObject fullStatus = status.put("state", state).put("positionMs", Math.max(0L, mediaStatus.a())).put("durationMs", Math.max(0L, mediaStatus.e()));
            j4.CastSession clientSession = getCastSession();
            t4.Preconditions.d();
            i4.DeviceConnection client = clientSession.i;
            double volume;
            // Volume is read only while the device connection reports connected; otherwise 0.0 is
            // sent.
            if (client != null && client.i()) {
                t4.Preconditions.i("Not connected to device", client.i());
                volume = client.w;
            } else {
                volume = 0.0d;
            }
            return fullStatus.put("volume", volume);
        } catch (Exception unused) {
            return new JSONObject();
        }
    }
}
