/*
 * Runs many unrelated posted jobs through one Runnable class, choosing the job by kind when run:
 * player state updates, playback metrics reports, Cast and TV receiver steps, a small local HTTPS
 * command server, WebView permission and page loading, audio routing, playlist loading and track
 * selection. The three fields are set once in the constructor and only read in run, so a task can
 * be built on one thread and run on another. Some branches chain further work. Kind 21 posts a new
 * kind 22 task to a handler, and kind 26 runs another PostedTask directly while holding a lock.
 */
package androidx.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import app.audio.AudioCaps;
import app.audio.AudioCapsReceiver;
import app.audio.AudioEventDispatcher;
import app.audio.AudioListener;
import app.audio.PairingCallback;
import app.audio.RoutingCallback;
import app.playback2.ResultCallback;
import app.cast.AnalyticsCollector;
import app.events.ListenerEvent;
import app.cast.PlaybackMetricsTracker;
import app.cast2.CastHelper;
import app.catalog.lookup.ObjectWrapper;
import util.TextHelpers;
import app.chunk.MediaChunk;
import app.chunk.MediaPeriod;
import app.chunk.StreamWrapper;
import app.common.AudioAttrs;
import app.common.MediaTimeline;
import app.common.TimelinePeriod;
import app.image.ImageTarget;
import app.json.OwnerCallback;
import app.loading.GuardedRunner;
import app.loading.LockedState;
import app.loading.SourceReader;
import app.media.MediaLinkUtils;
import app.playback.AudioConfig;
import app.playback.PlaybackTask;
import app.playback.PlaybackState;
import app.playback.PlayerImpl;
import app.playback.PlayerListener;
import app.playback.PlaylistTimeline;
import app.playback.FormatHolder;
import app.playback.StatsBlock;
import app.playback2.CastCommands;
import app.playback2.CastController;
import app.playback2.CastSessionManager;
import app.playback2.ConnectBridge;
import app.playback2.ConnectChromeClient;
import app.playback2.DeviceSelectionListener;
import app.playback2.CastDeviceListUpdater;
import app.playback2.EntryExpiryFilter;
import app.playback2.EventDispatchConsumer;
import app.playback2.HelperUtils;
import app.playback2.LongArrayFunction;
import app.playback2.PendingRequest;
import app.playback2.ProviderConnection;
import app.playback2.ProviderUrlValidator;
import app.playback2.SocketServer;
import app.playback2.TaskHandle;
import app.playback2.TvCastHelper;
import app.playback2.WebViewUserAgent;
import app.playlist.PlaylistBundle;
import app.playlist.PlaylistRefresher;
import app.source.PeriodId;
import app.source.SourceHost;
import app.text.CueConsumer;
import app.track.TrackSelection;
import app.update.PlaybackInfoUpdate;

import com.normerel.app.DisneyHandoffActivity;
import com.normerel.app.MainActivity;
import com.normerel.app.TvCastReceiverActivity;
import com.normerel.app.WebPlayerActivity;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

/**
 * One Runnable type for many posted tasks: kind picks the branch, and target and argument must
 * have the types that branch casts them to, or run throws ClassCastException. Kinds above 28 reach
 * the default branch.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Arguments come in the order target, kind, argument, unlike PostedAction, which takes the
     * kind first.
     */
    public PostedTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object target = this.target;
        Object argument = this.argument;
        switch (this.kind) {
            case 0: {
                ComponentActivity owner = (ComponentActivity) target;
                OnBackPressedDispatcher handler = (OnBackPressedDispatcher) argument;
                owner.g.a(new LifecycleOnBackPressedCancellable(handler, owner));
                return;
            }
            case 1: {
                PlayerImpl player = (PlayerImpl) target;
                // The update carries how many queued operations it acknowledges, an optional
                // discontinuity with its reason, and the new playback state.
                PlaybackInfoUpdate update = (PlaybackInfoUpdate) argument;
                // Each update acknowledges some queued operations; state is applied only once none
                // remain, so updates from operations still in flight are never shown.
                int remainingAcks = player.pendingOperationAcks - update.operationAcks;
                player.pendingOperationAcks = remainingAcks;
                // The discontinuity flag and reason survive updates that leave acks outstanding,
                // so a reported jump is not lost before the state is applied.
                if (update.hasDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                // Example: with 3 acks pending, an update acknowledging 2 leaves 1 and applies
                // nothing. The next update acknowledging 1 brings it to 0 and applies its own
                // state.
                if (remainingAcks == 0) {
                    // timeline is the incoming one. player.playbackState still holds the old state
                    // until updatePlaybackState runs at the end of this block.
                    MediaTimeline timeline = update.playbackState.timeline;
                    // Moving from a non-empty to an empty timeline resets the masked window to -1
                    // and the masked position to 0.
                    if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        // A non-empty incoming timeline must be a PlaylistTimeline; any other type
                        // throws ClassCastException here.
                        List childTimelines = Arrays.asList(((PlaylistTimeline) timeline).childTimelines);
                        // Each holder snapshot takes the child timeline at the same index, so the
                        // two counts must match; checkState throws otherwise.
                        TextHelpers.checkState(childTimelines.size() == player.holderSnapshots.size());
                        for (int index = 0; index < childTimelines.size(); index++) {
                            player.holderSnapshots.get(index).timeline = (MediaTimeline) childTimelines.get(index);
                        }
                    }
                    // Window -1 and this position value are the defaults handed to
                    // updatePlaybackState whenever no position change is reported.
                    boolean positionChanged = true;
                    int windowIndex = -1;
                    long discontinuityPositionUs = -9223372036854775807L;
                    if (player.pendingDiscontinuity) {
                        boolean bothEmpty = update.playbackState.timeline.isEmpty() && player.playbackState.timeline.isEmpty();
                        boolean samePeriod = update.playbackState.periodId.equals(player.playbackState.periodId);
                        // The incoming start position is compared with the old current position. A
                        // jump that lands on the same spot in the same period therefore counts as
                        // no change.
                        boolean samePosition = update.playbackState.startPositionUs == player.playbackState.positionUs;
                        // No position change is reported when both timelines are empty, or when
                        // period and position are both unchanged.
                        if (bothEmpty || samePeriod && samePosition) {
                            positionChanged = false;
                        }
                        if (positionChanged) {
                            // Read before updatePlaybackState runs, so it is the window index of
                            // the state being replaced.
                            windowIndex = player.currentWindowIndex();
                            if (!timeline.isEmpty() && !update.playbackState.periodId.isAdPart()) {
                                PlaybackState state = update.playbackState;
                                PeriodId periodId = state.periodId;
                                long startPositionUs = state.startPositionUs;
                                Object periodUid = periodId.periodUid;
                                TimelinePeriod period = player.period;
                                // getPeriod fills the shared player.period object in place, and
                                // its positionInWindowUs is read right after. Another use of
                                // player.period in between would change the result.
                                timeline.getPeriod(periodUid, period);
                                // Converts a period-relative start to a window position: a start
                                // of 2,000,000 us in a period offset by 500,000 us gives 2,500,000
                                // us.
                                discontinuityPositionUs = startPositionUs + period.positionInWindowUs;
                            } else {
                                // Ad periods and empty timelines report the start position as is.
                                discontinuityPositionUs = update.playbackState.startPositionUs;
                            }
                        }
                    } else {
                        // Same values as the defaults above. Without a pending discontinuity,
                        // nothing is reported as a position change.
                        windowIndex = -1;
                        discontinuityPositionUs = -9223372036854775807L;
                        positionChanged = false;
                    }
                    // Cleared whether or not a change is reported, so the next discontinuity
                    // starts fresh.
                    player.pendingDiscontinuity = false;
                    // pendingDiscontinuityReason is never cleared here, so an update without a
                    // discontinuity passes along the reason last recorded.
                    player.updatePlaybackState(update.playbackState, 1, positionChanged, player.pendingDiscontinuityReason, discontinuityPositionUs, windowIndex, false);
                }
                return;
            }
            // Kinds 2 to 6 each forward one android.media.metrics event to the tracker's playback
            // session. The argument's event type must match the kind or the cast throws.
            case 2:
                ((PlaybackMetricsTracker) target).playbackSession.reportTrackChangeEvent((TrackChangeEvent) argument);
                return;
            case 3:
                ((PlaybackMetricsTracker) target).playbackSession.reportNetworkEvent((NetworkEvent) argument);
                return;
            case 4:
                ((PlaybackMetricsTracker) target).playbackSession.reportPlaybackErrorEvent((PlaybackErrorEvent) argument);
                return;
            case 5:
                ((PlaybackMetricsTracker) target).playbackSession.reportPlaybackMetrics((PlaybackMetrics) argument);
                return;
            case 6:
                ((PlaybackMetricsTracker) target).playbackSession.reportPlaybackStateEvent((PlaybackStateEvent) argument);
                return;
            case 7: {
                DisneyHandoffActivity disneyHandoffActivity = (DisneyHandoffActivity) target;
                // Seeks only when the WebView named in the task is still the activity's current
                // view, so a task from a replaced view is ignored.
                if (((WebView) argument) == disneyHandoffActivity.webView) {
                    disneyHandoffActivity.seekPlayback();
                }
                return;
            }
            case 8: {
                CastSessionManager sessionManager = (CastSessionManager) target;
                DeviceSelectionListener listener = (DeviceSelectionListener) argument;
                try {
                    // The host comes from the Cast preferences and defaults to an empty string
                    // when none is saved.
                    String savedHost = TvCastHelper.castPrefs(sessionManager.activity).getString("host", "");
                    // Only a saved host on a private IPv4 address is used; anything else fails as
                    // INVALID_DEVICE through the same error path as other failures.
                    if (!MediaLinkUtils.isPrivateIpv4(savedHost)) {
                        throw new IllegalArgumentException("INVALID_DEVICE");
                    }
                    // The key is "pin:" followed by the saved host string, so each host keeps its
                    // own pin.
                    String pin = sessionManager.prefs.getString("pin:" + savedHost, "");
                    // Pins are stored per host. With none stored, a connection task runs on the
                    // executor; otherwise the saved host and pin are reused without connecting
                    // again.
                    if (pin.isEmpty()) {
                        sessionManager.executor.execute(new PlaybackTask(sessionManager, savedHost, false, listener));
                    } else {
                        // Host and pin are stored on the manager before the listener is told of
                        // success, so both are already set when it runs.
                        sessionManager.host = savedHost;
                        sessionManager.pin = pin;
                        sessionManager.dispatchOnUi(listener, new JSONObject().put("target", "firetv"), null);
                    }
                } catch (Exception error) {
                    // The caught exception, including INVALID_DEVICE, goes to errorCode to choose
                    // the error sent along with a null result.
                    sessionManager.dispatchOnUi(listener, null, CastSessionManager.errorCode(error));
                }
                return;
            }
            case 9: {
                ProviderConnection connection = (ProviderConnection) target;
                TaskHandle handle = (TaskHandle) argument;
                try {
                    // Any failure while building the status is reported as LOOKUP_FAILED.
                    connection.respond(handle, connection.buildStatus(), null);
                } catch (Exception unused) {
                    // If respond itself threw inside the try, respond is called a second time
                    // here, now with LOOKUP_FAILED.
                    connection.respond(handle, null, "LOOKUP_FAILED");
                }
                return;
            }
            // The wrapper's target must be an EventDispatchConsumer; the JSON object reaches it
            // unchanged.
            case 10:
                ((EventDispatchConsumer) ((ObjectWrapper) target).target).accept((JSONObject) argument);
                return;
            case 11:
                ((ObjectWrapper) target).sendError((String) argument, "Google sign-in was not accepted.");
                return;
            case 12: {
                CastDeviceListUpdater dialogHost = (CastDeviceListUpdater) target;
                ResultCallback resultCallback = (ResultCallback) argument;
                CastController controller = dialogHost.host;
                // The timeout applies only if this callback is still the pending one; one already
                // completed or replaced is left alone. Clearing first keeps it from completing
                // twice.
                if (controller.pendingCallback == resultCallback) {
                    controller.pendingCallback = null;
                    resultCallback.onResult("CONNECTION_TIMEOUT", null);
                }
                return;
            }
            case 13: {
                MainActivity mainActivity = (MainActivity) target;
                JSONObject detail = (JSONObject) argument;
                // Skipped once the view is gone or the activity destroyed. The JSON detail goes
                // into the script as its text form.
                if (mainActivity.webView != null && !mainActivity.isDestroyed()) {
                    // The detail is inserted into the script as raw JSON text from
                    // JSONObject.toString, which becomes the event's detail object when the script
                    // runs.
                    mainActivity.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-plex-server',{detail:" + detail + "}))", null);
                }
                return;
            }
            case 14: {
                SocketServer server = (SocketServer) target;
                SSLSocket sslSocket = (SSLSocket) argument;
                // try-with-resources closes the socket on every exit, including early returns and
                // swallowed exceptions.
                try (SSLSocket socket = sslSocket) {
                    // Each blocking read gives up after 6 seconds.
                    socket.setSoTimeout(6000);
                    // Peers outside private IPv4 ranges get no reply at all.
                    if (!MediaLinkUtils.isPrivateIpv4(socket.getInetAddress().getHostAddress())) {
                        return;
                    }
                    // The same peer address is read again and becomes the rate-limit key.
                    String ip = socket.getInetAddress().getHostAddress();
                    // now is read once and used both for the rate-limit window and for checking
                    // the signed command.
                    long now = System.currentTimeMillis();
                    // requestCounts is shared by every connection, so expiry, lookup and counting
                    // all run under its monitor.
                    LinkedHashMap requestCounts = server.requestCounts;
                    // Per-address request limit; expired entries are dropped first
                    synchronized (requestCounts) {
                        server.requestCounts.entrySet().removeIf(new EntryExpiryFilter(now, 0));
                        // At most 128 addresses are tracked; when full, a new address is refused
                        // but a known one is still counted.
                        if (server.requestCounts.size() >= 128 && !server.requestCounts.containsKey(ip)) {
                            return;
                        }
                        // computeIfAbsent keeps an existing array, so the count builds up across
                        // connections from one address until its entry expires.
                        long[] counts = (long[]) server.requestCounts.computeIfAbsent(ip, new LongArrayFunction(now));
                        counts[1] = counts[1] + 1;
                        // The counter is slot 1 of the per-address array; the 121st request inside
                        // the expiry window is dropped.
                        if (counts[1] > 120) {
                            return;
                        }
                    }
                    // The handshake runs only after the limit checks, so refused peers never cost
                    // one.
                    socket.startHandshake();
                    InputStream in = socket.getInputStream();
                    // The request line is later compared as an exact string, so method, path and
                    // protocol version must match character for character.
                    String first = CastHelper.readLine(in);
                    int headerLength = first.length();
                    // -1 while no Content-Length header has been seen
                    int bytes = -1;
                    // Set when a second Content-Length header arrives; only the media branch
                    // checks it.
                    boolean duplicate = false;
                    while (true) {
                        // Header lines are read one at a time until the empty line, with their
                        // total length checked after each.
                        String header = CastHelper.readLine(in);
                        // An empty line ends the headers.
                        if (header.length() <= 0) {
                            JSONObject response;
                            // Identity is served only for a request without a body: no
                            // Content-Length, or zero.
                            if (first.equals("GET /identity HTTP/1.1") && (bytes == 0 || bytes == -1)) {
                                // The certificate stored under the fixed alias supplies the public
                                // key, which is sent Base64-encoded together with the device name.
                                Certificate certificate = CastHelper.loadOrCreateKeyStore().getCertificate("normerel-media-receiver-v2");
                                response = new JSONObject().put("key", Base64.getEncoder().encodeToString(certificate.getPublicKey().getEncoded())).put("name", HelperUtils.getDeviceName(server.context));
                            } else if (first.equals("POST /media HTTP/1.1") && !duplicate && bytes > 0 && bytes <= 131072) {
                                byte[] data = new byte[bytes];
                                int offset = 0;
                                // read may return fewer bytes than asked, so it loops until the
                                // whole body arrives; a stream closed early ends the connection.
                                while (offset < bytes) {
                                    int read = in.read(data, offset, bytes - offset);
                                    if (read < 0) {
                                        throw new EOFException();
                                    }
                                    offset += read;
                                }
                                try {
                                    // Any exception from parsing the signed command or from
                                    // handleCommand becomes an error reply rather than closing the
                                    // socket without one.
                                    JSONObject command = CastCommands.parseSignedCommand(now, new String(data, StandardCharsets.UTF_8));
                                    response = new JSONObject().put("ok", true).put("value", server.handleCommand(command, now));
                                } catch (Exception error) {
                                    String message = error.getMessage();
                                    // An error message is returned only when the collection
                                    // checked here contains it; any other message, including null,
                                    // becomes CAST_FAILED.
                                    response = new JSONObject().put("ok", false).put("error", !android.support.v4.media.StaticHelpers.receiverErrors().contains(message == null ? "" : message) ? "CAST_FAILED" : message);
                                }
                            } else {
                                // Any other request line, or a broken body rule, closes the socket
                                // without a reply.
                                return;
                            }
                            // Command successes and command errors both go out as HTTP 200 with a
                            // JSON body; only the ok field tells them apart.
                            byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
                            OutputStream out = socket.getOutputStream();
                            // Content-Length is the UTF-8 byte count of the body, not its
                            // character count.
                            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nCache-Control: no-store\r\nConnection: close\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                            out.write(body);
                            out.flush();
                            // One request per connection: returning leaves the try, which closes
                            // the socket.
                            return;
                        }
                        // Example: a 20-character request line plus headers of 5,000 and 3,200
                        // characters totals 8,220, which is over the limit, so the connection
                        // ends.
                        headerLength += header.length();
                        // Headers are capped at 8,192 characters, counting the request line; past
                        // that there is no reply.
                        if (headerLength > 8192) {
                            return;
                        }
                        // Header names are matched through a lowercase copy made in the root
                        // locale, so case in the request does not matter.
                        String lower = header.toLowerCase(Locale.ROOT);
                        // Transfer encodings are refused; bodies are read only by Content-Length.
                        if (lower.startsWith("transfer-encoding:")) {
                            return;
                        }
                        // A negative length still parses, but it fails both body rules, so such a
                        // request gets no reply.
                        if (lower.startsWith("content-length:")) {
                            // A repeated Content-Length is flagged and later rejects a media
                            // request; the last value still overwrites bytes.
                            if (bytes != -1) {
                                duplicate = true;
                            }
                            // 15 is the length of "content-length:". A non-numeric value throws
                            // and ends the connection silently.
                            bytes = Integer.parseInt(header.substring(15).trim());
                        }
                    }
                } catch (Exception unused2) {
                }
                return;
            }
            case 15:
                ((ConnectBridge) target).respond((PendingRequest) argument, null, "PROGRAM_ENDED");
                return;
            case 16: {
                TvCastReceiverActivity receiverActivity = (TvCastReceiverActivity) target;
                JSONObject request = (JSONObject) argument;
                try {
                    // A missing key makes getString or getLong throw, which leads to the
                    // expired-request message at the end.
                    String service = request.getString("service");
                    String url = request.getString("url");
                    // The content id is computed for every service, but only the hulu intent uses
                    // it.
                    String contentId = MediaLinkUtils.resolveContentId(service, url);
                    long now = System.currentTimeMillis();
                    long position = request.getLong("position");
                    String serviceName = request.getString("service");
                    // Only the local position variable is adjusted. The pluto branch rereads
                    // position from the request, so this adjustment does not affect its slot math.
                    if ("tubi".equals(serviceName) || "prime".equals(serviceName)) {
                        // For two services the position advances by whole seconds since sending:
                        // sent 5,500 ms ago adds 5. A send time in the future adds nothing.
                        position += Math.max(0L, (now - request.getLong("sent")) / 1000);
                    }
                    if ("pluto".equals(service)) {
                        // Slot start is the send time minus the position, capped at now. Sent at
                        // 10,000,000 ms with position 60 s gives 9,940,000; a slot end of
                        // 11,740,000 then gives 30 minutes.
                        long slotStart = Math.min(System.currentTimeMillis(), request.getLong("sent") - (request.getLong("position") * 1000));
                        long slotEnd = request.getLong("slotEnd");
                        // At least one minute, even if the slot end is at or before the start.
                        int minutes = (int) Math.max(1L, (slotEnd - slotStart) / 60000);
                        // The web player receives the slot window and the title. The receiver
                        // finishes right after, and the native app path below is never reached.
                        receiverActivity.startActivity(new Intent(receiverActivity, WebPlayerActivity.class).putExtra("service", service).putExtra("link", url).putExtra("slotStart", slotStart).putExtra("minutes", minutes).putExtra("slotEnd", slotEnd).putExtra("name", request.getString("title")));
                        receiverActivity.finish();
                        return;
                    }
                    // Services not matched earlier in the chain fall to the last package.
                    Intent intent = "hulu".equals(service) ? new Intent("android.intent.action.VIEW").setClassName("com.hulu.plus", "com.hulu.plus.SplashActivity").putExtra("content_id", contentId) : new Intent("android.intent.action.VIEW", Uri.parse(MediaLinkUtils.buildDeepLink(service, url, position))).setPackage("hbomax".equals(service) ? "com.hbo.hbonow" : "tubi".equals(service) ? "com.tubitv.ott" : "paramount".equals(service) ? "com.cbs.ott" : "disney".equals(service) ? "com.disney.disneyplus" : "com.amazon.firebat");
                    if ("disney".equals(service)) {
                        // Disney's app is started in a new task, and that task is cleared first.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    try {
                        // The activity finishes only after a successful start; if no activity
                        // takes the intent, it stays and shows a message.
                        receiverActivity.startActivity(intent);
                        receiverActivity.finish();
                        return;
                    } catch (ActivityNotFoundException unused4) {
                        receiverActivity.clearCastView();
                        receiverActivity.statusView.setText("The installed " + service + " TV app cannot open this link. Your phone stayed on the guide.");
                        return;
                    }
                } catch (Exception unused5) {
                    // A failure before the start attempt, such as a missing key or a throwing
                    // lookup, keeps the activity open with this message.
                    receiverActivity.clearCastView();
                    receiverActivity.statusView.setText("The TV could not open this request. It may be expired or already used. Send the channel again from your phone or PC.");
                    return;
                }
            }
            case 17: {
                WebPlayerActivity playerActivity = (WebPlayerActivity) target;
                String url = (String) argument;
                // Nothing loads once the activity is destroyed or finishing. One service loads
                // without the extra request headers.
                if (playerActivity.webView != null && !playerActivity.finished && !playerActivity.isFinishing()) {
                    if ("pluto".equals(playerActivity.service)) {
                        playerActivity.webView.loadUrl(url);
                    } else {
                        // Every other service loads with requestedWithHeaders as extra request
                        // headers.
                        playerActivity.webView.loadUrl(url, WebViewUserAgent.requestedWithHeaders);
                    }
                }
                return;
            }
            case 18: {
                ConnectChromeClient client = (ConnectChromeClient) target;
                PermissionRequest request = (PermissionRequest) argument;
                Uri origin = request.getOrigin();
                // A request that lists other resources as well is granted only protected media,
                // never those other resources.
                boolean wantsProtectedMedia = Arrays.asList(request.getResources()).contains("android.webkit.resource.PROTECTED_MEDIA_ID");
                // The client's owner must be a WebPlayerActivity, or the cast throws
                // ClassCastException.
                WebPlayerActivity activity = (WebPlayerActivity) client.owner;
                // Only the protected-media resource is ever granted, and only for a live activity,
                // an origin without user info, and a host matching the current service's provider.
                // Everything else is denied.
                if (!activity.isFinishing() && activity.webView != null && origin.getUserInfo() == null && wantsProtectedMedia && ProviderUrlValidator.isProviderHost(activity.service, origin.getScheme(), origin.getHost(), origin.getPort())) {
                    request.grant(new String[]{"android.webkit.resource.PROTECTED_MEDIA_ID"});
                } else {
                    request.deny();
                }
                return;
            }
            case 19: {
                AudioEventDispatcher dispatcher = (AudioEventDispatcher) target;
                AudioConfig config = (AudioConfig) argument;
                AudioListener listener = dispatcher.listener;
                // The dispatcher's listener must be a PlayerListener. The config is applied to the
                // listener list of the player it belongs to.
                ObjectWrapper.applyConfig(((PlayerListener) listener).player.listeners, config);
                return;
            }
            case 20: {
                AudioEventDispatcher dispatcher = (AudioEventDispatcher) target;
                // Waits until any current holder of the lock has released it
                synchronized ((StatsBlock) argument) {
                }
                AudioListener listener = dispatcher.listener;
                AnalyticsCollector analytics = ((PlayerListener) listener).player.analytics;
                // The event time is computed for the reading period the queue tracker holds at run
                // time, not at posting time.
                analytics.sendEvent(analytics.eventTimeFor(analytics.queueTracker.readingPeriodId), 1013, new ListenerEvent(2));
                return;
            }
            case 21: {
                androidx.fragment.app.j0_2 routing = (androidx.fragment.app.j0_2) target;
                // The argument must implement AudioRouting, and its routed device is queried on
                // the thread running this task.
                AudioDeviceInfo routedDevice = ((AudioRouting) argument).getRoutedDevice();
                // getRoutedDevice can return null; a found device is posted back as kind 22, so
                // the update runs on that handler's thread.
                if (routedDevice != null) {
                    ((Handler) routing.i).post(new PostedTask(routing, 22, routedDevice));
                }
                return;
            }
            case 22: {
                androidx.fragment.app.j0_2 routing = (androidx.fragment.app.j0_2) target;
                AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) argument;
                if (((RoutingCallback) routing.j) != null) {
                    AudioCapsReceiver receiver = ((PairingCallback) ((OwnerCallback) routing.h).delegate).capsReceiver;
                    // Caps are recomputed only when the routed device changes.
                    if (receiver != null && !audioDeviceInfo.equals(receiver.routedDevice)) {
                        // The device is stored before caps are recomputed, so a repeated post for
                        // the same device finds a match and does nothing.
                        receiver.routedDevice = audioDeviceInfo;
                        Context context = receiver.context;
                        AudioAttrs attributes = receiver.attributes;
                        // The connected device list is fetched fresh for each recomputation, not
                        // reused from an earlier one.
                        List devices = receiver.connectedDevices();
                        // registerReceiver with a null receiver only returns the current sticky
                        // HDMI audio intent, or null, without registering anything.
                        receiver.onCapsChanged(AudioCaps.fromIntent(context, context.registerReceiver(null, new IntentFilter("android.media.action.HDMI_AUDIO_PLUG")), attributes, audioDeviceInfo, devices));
                    }
                }
                return;
            }
            case 23:
                ImageTarget.deliverBitmap((ImageTarget) target, (Bitmap) argument);
                return;
            case 24: {
                StreamWrapper wrapper = (StreamWrapper) target;
                MediaChunk chunk = (MediaChunk) argument;
                OwnerCallback callback = wrapper.callback;
                Uri playlistUri = chunk.playlistUri;
                // The bundle is looked up by the chunk's playlist URI in the tracker of the period
                // behind the wrapper's callback.
                PlaylistBundle bundle = ((MediaPeriod) callback.delegate).playlistTracker.bundles.get(playlistUri);
                // A URI with no bundle is skipped.
                if (bundle != null) {
                    PlaylistBundle.loadPlaylist(bundle, playlistUri, true);
                }
                return;
            }
            case 25: {
                PlaylistRefresher refresher = (PlaylistRefresher) target;
                Uri uri = (Uri) argument;
                // The pending flag is cleared before loading, so the request counts as consumed
                // once load starts.
                refresher.loadPending = false;
                refresher.load(uri);
                return;
            }
            case 26: {
                GuardedRunner runner = (GuardedRunner) target;
                // The argument is another PostedTask, run directly on this thread rather than
                // posted.
                PostedTask task = (PostedTask) argument;
                // Preparation runs outside the lock; reset and the wrapped task run under it
                // together, so no other holder sees the reset state before the task ends.
                runner.loader.prepare();
                LockedState state = runner.state;
                synchronized (state.lock) {
                    state.reset();
                    task.run();
                }
                return;
            }
            case 27: {
                SourceReader reader = (SourceReader) target;
                FormatHolder holder = (FormatHolder) argument;
                // The read outcome is stored in readResult instead of being returned, since run
                // returns nothing.
                reader.readResult.set(reader.readSource(holder, reader.inputBuffer, 0));
                return;
            }
            case 28:
                ((CueConsumer) target).accept(argument);
                return;
            default:
                ((SourceHost) target).handleSelection((TrackSelection) argument);
                return;
        }
    }
}
