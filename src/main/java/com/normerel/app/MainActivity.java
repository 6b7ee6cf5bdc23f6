/*
 * Runs the app's web interface in a WebView and lays a native video player over it, joined both
 * ways. onCreate builds one FrameLayout holding the WebView, PlayerView, controls bar, credits
 * panel, skip button and title toast. It injects a start-up script of feature flags, and it
 * accepts page messages only from the single asset origin. Native code reports back by evaluating
 * JavaScript that dispatches CustomEvents named ourtv-player, ourtv-remote, ourtv-export and
 * ourtv-external. Each playVideo call releases any earlier player and builds a new one,
 * closePlayer tears it down, and delayed UI work runs as PlaybackTicker runnables posted on
 * mainHandler. onDestroy shuts down the executors, pending requests and static hooks that onCreate
 * set up.
 */
package com.normerel.app;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.StaticHelpers;
import android.support.v4.media.session.LayoutParamsHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.Gravity;

import androidx.activity.PostedAction;
import androidx.activity.ComponentActivity;
import androidx.fragment.app.BackPressHandler;
import androidx.media3.decoder.ffmpeg.FfmpegLibrary;
import androidx.media3.ui.SubtitleView;

import app.playback.ExoPlayerImpl;
import app.playback.MediaSourceListHolder;
import app.playback.PlaybackInfo;
import app.playback.MediaSourceListUpdateMessage;
import app.playback.ExoPlayerImplInternal;
import app.playback.n1_2;
import app.playback.ExoPlayerBuilder;

import app.cast.CastMessageRouter;
import app.cast.PlayerAnalyticsCollector;

import app.playback2.FocusColorListener;
import app.playback2.StreamLauncher;
import app.playback2.PlayerBridge;
import app.playback2.EventDispatchConsumer;
import app.playback2.CastDeviceListUpdater;
import app.playback2.ResultConsumer;
import app.playback2.MainActivityHolder;
import app.playback2.CastController;
import app.playback2.CastEventDispatcher;
import app.playback2.ConnectionCloser;
import app.playback2.PendingRequest;
import app.playback2.PlayerControlFocusListener;
import app.playback2.PlexClient;
import app.playback2.ConnectBridge;
import app.playback2.ResultCallback;
import app.playback2.CastSessionManager;
import app.playback2.WebEventDispatcher;
import app.playback2.TimestampHolder;
import app.playback2.PlaybackTicker;
import app.playback2.CatalogLookup;
import app.playback2.WebAssetClient;
import app.playback2.TokenFuture;
import app.playback2.LoadingOverlay;
import app.playback2.TaskBridge;
import app.playback2.OurTvPlayerListener;
import app.playback2.ActionClickListener;
import app.playback2.ProviderConnection;
import app.playback2.DeferredAction;
import app.playback2.NoopRunnable;
import app.playback2.SwitchedCallback;
import app.playback2.ConnectionSaveCallback;
import app.playback2.IntSink;
import app.playback2.DeviceScanStarter;
import app.playback2.CastCommands;
import app.playback2.DismissRunner;
import app.playback2.SocketAcceptTask;
import app.playback2.AddressDialogShowListener;
import app.playback2.ProviderUrlValidator;
import app.playback2.TvCastHelper;
import app.playback2.SocketServer;
import app.playback2.ClaimRequest;
import app.playback2.ServiceRegistrationListener;
import app.playback2.ProviderConnector;
import app.playback2.MetadataFetcher;
import app.playback2.ReminderIntents;
import app.playback2.ServiceAddress;
import app.playback2.ClickListener;
import app.playback2.HelperUtils;
import app.playback2.ViewActionListener;
import app.playback2.DialogActionListener;
import app.playback2.CancelOnClickListener;
import app.playback2.ConnectChromeClient;
import app.playback2.TaskHandle;
import app.playback2.DataSourceFactory;
import app.playback2.FileRecordStore;
import app.playback2.PageMessageListener;
import app.playback2.SignInAndUpdate;

import com.google.android.gms.internal.cast.ParcelWriter;

import d3.PlayerView;
import d3.h_2;
import d3.PlayerControlView;

import j4.SessionManagerListener;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import l1.DelegateFactoryLoader;

import o1.Parameters;

import o3.WebViewFeatureInternal;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p1.DefaultBandwidthMeter;


import u0.ProgressiveMediaSource;
import u0.MediaLibraryInfo;
import u0.BundledExtractorsAdapter;
import u0.LiveConfiguration;
import u0.SubtitleConfiguration;

import x.Pair;

import x0.MediaLog;
import x0.SystemHandlerWrapper;
import x0.ConditionVariable;
import x0.Util;
import x0.BackgroundStateHandler;

import y.s_2;
import y.WindowInsetsControllerImpl20;
import y.WindowInsetsControllerImpl30;

public final class MainActivity extends ComponentActivity {
    /**
     * Unmodifiable set of six surround-audio MIME types, filled once by the static block below.
     */
    public static final Set SUPPORTED_AUDIO_TYPES;
    /**
     * Read only by playVideo, which sets the renderers factory mode to 2 when this is true and to
     * 1 when it is false.
     */
    public static boolean extensionRenderersEnabled;

    static {
        // The set is built by hand so that a null entry throws NullPointerException and a repeated
        // entry throws IllegalArgumentException, naming the element. Either error stops class
        // initialization, so the list must stay free of nulls and duplicates.
        Object[] audioTypes = {"audio/ac3", "audio/eac3", "audio/eac3-joc", "audio/vnd.dts", "audio/vnd.dts.hd",
                "audio/true-hd"};
        HashSet set = new HashSet<>(6);
        // The bound 6 is written out and is also the set's starting capacity. Adding a type means
        // changing the array, this bound and that capacity together, or the extra entries are
        // silently skipped.
        for (int index = 0; index < 6; index++) {
            Object type = audioTypes[index];
            Objects.requireNonNull(type);
            if (!set.add(type)) {
                throw new IllegalArgumentException(StaticHelpers.withPrefix(type, "duplicate element: "));
            }
        }
        SUPPORTED_AUDIO_TYPES = Collections.unmodifiableSet(set);
    }

    /**
     * The activity's only content view. Children added later draw on top of earlier ones, so the
     * order of addView calls in onCreate decides what covers what.
     */
    public FrameLayout rootLayout;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public WebView webView;
    public PlayerView playerView;
    public LinearLayout controlsBar;
    public LinearLayout creditsPanel;
    /**
     * Handed in from elsewhere and consumed once in onActivityResult under request code 9701,
     * which then clears it so the callback is never answered twice.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * The two bridges differ only in the boolean given at construction. onActivityResult answers
     * the primary bridge's pending connect request on code 9401 and the secondary's on 9402.
     */
    public ConnectBridge castSessionPrimary;
    public ConnectBridge castSessionSecondary;
    /**
     * Holds the export text between exportFile and the 9702 result. Both the result path and a
     * failed launch clear it.
     */
    public String pendingExportJson;
    /**
     * Non-null only while the loading screen is up. dispatchKeyEvent leaves player keys alone
     * while it is set, and clearLoadingOverlay dismisses it and sets it back to null.
     */
    public LoadingOverlay loadingOverlay;
    public StreamLauncher downloadManager;
    public TextView titleView;
    public TextView toastView;
    /**
     * Null whenever no video is loaded. releasePlayer is the only place shown that sets it back to
     * null, and most player helpers return early on null.
     */
    public ExoPlayerImpl player;
    /**
     * Kept between 0.5 and 2.0 by applyCaptionStyle; a value outside that range is replaced by
     * 1.0, not clamped to the nearest bound.
     */
    public double subtitleScale = 1.0;
    public boolean subtitleBackground = false;
    /**
     * Replaced on every playVideo call by the sanitized "skips" array. creditsStartMs takes the
     * first credits entry with a positive start, or stays -1 when there is none.
     */
    public JSONArray skipSegments = new JSONArray();
    public long creditsStartMs = -1L;

    /**
     * Cleared by playVideo and closePlayer so a new or closed video starts with the intro not
     * marked as skipped.
     */
    public boolean introSkipped;

    public TextView skipIntroButton;
    /**
     * Set back to -2 by each playVideo call.
     */
    public long lastSkipShownMs = -2L;
    /**
     * The four PlaybackTicker fields use indexes 0 to 3. They are final so that removeCallbacks on
     * mainHandler, given the same instance, cancels the earlier post.
     */
    public final PlaybackTicker showSkipRunnable = new PlaybackTicker(this, 0);
    public TextView nextButton;
    public TextView nextEpisodeButton;
    /**
     * Taken from the "continuous" option in playVideo and cleared by closePlayer.
     */
    public boolean continuous;
    public boolean autoNext;
    public boolean nextEpisodeDismissed;
    /**
     * Reset to false by each playVideo call before the player listener is attached.
     */
    public boolean playbackStarted;
    public long lastPosition;
    public final PlaybackTicker showNextRunnable = new PlaybackTicker(this, 1);

    public CastMessageRouter castManager;
    /**
     * Created only on TV devices in onCreate, so it stays null on phones. onDestroy checks for
     * null before closing it.
     */
    public SocketServer discoveryManager;
    public boolean mirrorEnabled;
    /**
     * Every delayed UI action is posted to this main-thread handler. That lets closePlayer,
     * playVideo and playNextEpisode cancel pending tickers with removeCallbacks before they fire.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PlaybackTicker autoHideRunnable = new PlaybackTicker(this, 2);
    public final SignInAndUpdate googleSignIn = new SignInAndUpdate(this, 8, new EventDispatchConsumer(2, this));
    public final SignInAndUpdate appUpdate = new SignInAndUpdate(this, 7, new WebEventDispatcher(this));
    /**
     * updateTitle cuts both texts to 120 characters, and titleStartsAt defaults to the current
     * time when the options carry no "startsAt".
     */
    public String titleText = "";
    public String subtitleText = "";
    public long titleStartsAt;
    public final PlaybackTicker updateTitleRunnable = new PlaybackTicker(this, 3);
    public PlexClient webMessageHandler;
    /**
     * Keyed by service name. providerClients gets one entry for each name in
     * ProviderUrlValidator.SUPPORTED_PROVIDERS, and streamingClients gets the six names listed in
     * onCreate.
     */
    public final HashMap providerClients = new HashMap<>();
    public final HashMap streamingClients = new HashMap<>();

    /**
     * Walks up the parent chain, starting with the view itself, so a view counts as its own
     * descendant. The walk stops at the first parent that is not a View, such as the window root,
     * or at null. A button inside controlsBar gives true for controlsBar, and any view gives false
     * when ancestor is null.
     */
    public static boolean isDescendant(View view, View ancestor) {
        while (view != null) {
            if (view == ancestor) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    /**
     * Matching is by case-sensitive suffix, so "app.JS" falls through to application/octet-stream.
     * Both ".json" and ".map" map to application/json.
     */
    public static String mimeTypeFor(String path) {
        if (path.endsWith(".html")) {
            return "text/html";
        }
        if (path.endsWith(".js")) {
            return "text/javascript";
        }
        if (path.endsWith(".css")) {
            return "text/css";
        }
        if (path.endsWith(".svg")) {
            return "image/svg+xml";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        return !path.endsWith(".json") && !path.endsWith(".map") ? "application/octet-stream" : "application/json";
    }

    /**
     * Builds a focusable pill-shaped text button. The corner radius of 999 dp exceeds half of any
     * button's height, so both ends come out fully round. For example, density 2 gives 32 px
     * horizontal and 18 px vertical padding and a 16 px start margin.
     */
    public final TextView createButton(String label, View.OnClickListener listener) {
        float density = getResources().getDisplayMetrics().density;
        TextView button = new TextView(this);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(15.0f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setPadding(Math.round(density * 16.0f), Math.round(density * 9.0f), Math.round(density * 16.0f), Math.round(density * 9.0f));
        button.setFocusable(true);
        button.setClickable(true);
        GradientDrawable normalShape = new GradientDrawable();
        normalShape.setColor(1711276032);
        normalShape.setCornerRadius(density * 999.0f);
        normalShape.setStroke(Math.round(density), 1442840575);
        GradientDrawable focusedShape = new GradientDrawable();
        focusedShape.setColor(-4610561);
        focusedShape.setCornerRadius(density * 999.0f);
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable takes the first state set that matches, so the focused and pressed
        // shapes must come before the empty set, which matches every state.
        background.addState(new int[]{android.R.attr.state_focused}, focusedShape);
        background.addState(new int[]{android.R.attr.state_pressed}, focusedShape);
        background.addState(new int[0], normalShape);
        button.setBackground(background);
        button.setOnFocusChangeListener(new PlayerControlFocusListener(this, button));
        button.setOnClickListener(listener);
        // Both dimensions wrap content. The start margin spaces the buttons out when they sit in a
        // horizontal row such as controlsBar.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(-2, -2);
        layout.setMarginStart(Math.round(density * 8.0f));
        button.setLayoutParams(layout);
        return button;
    }

    /**
     * Detaches the player from the view and then runs the player's release steps in turn:
     * listeners, the playback thread, bandwidth-meter listeners, playback info, the analytics
     * collector and the surface. It ends by nulling the field, so a second call returns at once.
     */
    public final void releasePlayer() {
        if (this.player == null) {
            return;
        }
        // Done first so the PlayerView no longer holds the player while its internals are torn
        // down.
        this.playerView.setPlayer(null);
        ExoPlayerImpl exoPlayer = this.player;
        StringBuilder sb = new StringBuilder("Release ");
        sb.append(Integer.toHexString(System.identityHashCode(exoPlayer)));
        sb.append(" [AndroidXMedia3/1.10.1] [");
        sb.append(Util.a);
        sb.append("] [");
        String modules;
        synchronized (MediaLibraryInfo.class) {
            modules = MediaLibraryInfo.b;
        }
        sb.append(modules);
        sb.append("]");
        MediaLog.k("ExoPlayerImpl", sb.toString());
        exoPlayer.d0();
        exoPlayer.y.b();
        exoPlayer.z.b(false);
        exoPlayer.A.a(false);
        h_2 deviceIdListener = exoPlayer.E;
        // Device-ID change listeners exist only on API 34 and later. The context is held weakly
        // and may already be gone, in which case there is nothing to unregister.
        if (deviceIdListener != null && Build.VERSION.SDK_INT >= 34) {
            Context context = (Context) ((WeakReference) deviceIdListener.h).get();
            if (context != null) {
                context.unregisterDeviceIdChangeListener((IntSink) deviceIdListener.i);
            }
        }
        BackgroundStateHandler y_Var = exoPlayer.D;
        y_Var.f.a.removeCallbacksAndMessages(null);
        y_Var.a.P(y_Var.b);
        ExoPlayerImplInternal internalPlayer = exoPlayer.l;
        boolean released;
        // The playback thread is asked to release only once, and only while it is still alive;
        // otherwise release counts as done. The flag is set before posting, so a repeated call
        // takes the else branch.
        if (!internalPlayer.P && internalPlayer.p.getThread().isAlive()) {
            internalPlayer.P = true;
            ConditionVariable releaseCondition = new ConditionVariable(internalPlayer.v);
            internalPlayer.n.b(7, releaseCondition).b();
            released = releaseCondition.b(internalPlayer.A);
        } else {
            released = true;
        }
        // When the wait on releaseCondition returns false, listeners get an error event before
        // they are released on the next line.
        if (!released) {
            exoPlayer.m.n(10, new a3.PlayerErrorEvent(7));
        }
        exoPlayer.m.k();
        exoPlayer.j.a.removeCallbacksAndMessages(null);
        p1.BandwidthMeter bandwidthMeter = exoPlayer.u;
        PlayerAnalyticsCollector analytics = exoPlayer.s;
        // Finds the bandwidth meter's listener entries that point at this player's analytics
        // collector, flags each one, and removes it. A CopyOnWriteArrayList iterates over a
        // snapshot, so removing entries inside the loop is allowed.
        CopyOnWriteArrayList meterListeners = (CopyOnWriteArrayList) ((DefaultBandwidthMeter) bandwidthMeter).c.h;
        for (p1.HandlerAndListener listener : (CopyOnWriteArrayList<p1.HandlerAndListener>) meterListeners) {
            if (listener.b == analytics) {
                listener.c = true;
                meterListeners.remove(listener);
            }
        }
        PlaybackInfo playbackInfo = exoPlayer.p0;
        if (playbackInfo.p) {
            exoPlayer.p0 = playbackInfo.a();
        }
        PlaybackInfo idleInfo = ExoPlayerImpl.K(exoPlayer.p0, 1);
        exoPlayer.p0 = idleInfo;
        PlaybackInfo resetInfo = idleInfo.c(idleInfo.b);
        exoPlayer.p0 = resetInfo;
        resetInfo.q = resetInfo.s;
        exoPlayer.p0.r = 0L;
        PlayerAnalyticsCollector releasedAnalytics = exoPlayer.s;
        SystemHandlerWrapper analyticsHandler = releasedAnalytics.n;
        analyticsHandler.d(new PostedAction(5, releasedAnalytics));
        exoPlayer.Q();
        // The player's own surface is released and cleared so no later code can reuse a released
        // surface.
        Surface surface = exoPlayer.V;
        if (surface != null) {
            surface.release();
            exoPlayer.V = null;
        }
        exoPlayer.f0 = w0.CueGroup.c;
        exoPlayer.j0 = true;
        // Clearing the field last keeps the null checks elsewhere true only once teardown has
        // finished.
        this.player = null;
    }

    /**
     * Replaces every scheduled reminder. It first cancels each id stored in the "ourtv-reminders"
     * preferences, then registers the valid entries, then overwrites the stored id set. If there
     * is no AlarmManager, the stored ids stay as they were and nothing is scheduled. The
     * notification permission is still requested when the list is non-empty.
     */
    public final void scheduleReminders(JSONArray reminders) {
        AlarmManager alarmManager = getSystemService(AlarmManager.class);
        if (alarmManager != null) {
            SharedPreferences preferences = getSharedPreferences("ourtv-reminders", Context.MODE_PRIVATE);
            for (String id : preferences.getStringSet("ids", Collections.emptySet())) {
                alarmManager.cancel(ReminderIntents.reminderPendingIntent(this, id, null));
            }
            HashSet<String> registered = new HashSet<>();
            long now = System.currentTimeMillis();
            // At most 100 distinct ids get registered. Because registered is a set, a repeated id
            // does not count again, so a list of 150 valid unique reminders registers the first
            // 100 and ignores the rest.
            for (int index = 0; reminders != null && index < reminders.length() && registered.size() < 100; index++) {
                JSONObject reminder = reminders.optJSONObject(index);
                if (reminder != null) {
                    String id = reminder.optString("id");
                    String route = reminder.optString("route");
                    long at = reminder.optLong("at");
                    // An entry is kept only if its id has 1 to 200 characters, its time is later
                    // than now, and its route matches watchPathPattern. Otherwise it is skipped
                    // and its id is not stored.
                    if (!id.isEmpty() && id.length() <= 200 && at > now && ReminderIntents.watchPathPattern.matcher(route).matches()) {
                        // The title is cut to 120 characters and the text to 200; shorter strings
                        // pass through whole, because the end index is the smaller of the cap and
                        // the length.
                        Intent broadcast = new Intent().putExtra("title", reminder.optString("title").substring(0, Math.min(120, reminder.optString("title").length()))).putExtra("text", reminder.optString("text").substring(0, Math.min(200, reminder.optString("text").length()))).putExtra("ourtv-route", route);
                        // "at" is wall clock milliseconds. The alarm may fire during idle.
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, ReminderIntents.reminderPendingIntent(this, id, broadcast));
                        registered.add(id);
                    }
                }
            }
            // The stored set now holds only the ids just registered, so the next call cancels
            // exactly these alarms.
            preferences.edit().putStringSet("ids", registered).apply();
        }
        // Asks for notification permission only on API 33 and later, only when it is not yet
        // granted, and only when there is at least one reminder. Request code 41 is not handled in
        // onActivityResult.
        if (reminders != null && reminders.length() > 0 && Build.VERSION.SDK_INT >= 33 && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
            requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 41);
        }
    }

    /**
     * Stops every ticker and hides every overlay before releasing the player, so no queued
     * runnable can bring a control back afterwards. When informWeb is true, the page gets a final
     * progress event and then a "closed" event, the latter only if a player existed.
     */
    public final void closePlayer(boolean informWeb) {
        clearLoadingOverlay();
        this.mainHandler.removeCallbacks(this.showNextRunnable);
        hideCreditsPanel();
        this.mainHandler.removeCallbacks(this.showSkipRunnable);
        hideSkipIntroButton();
        this.introSkipped = false;
        this.mainHandler.removeCallbacks(this.autoHideRunnable);
        updateTitle(null);
        this.continuous = false;
        if (informWeb) {
            // This has to run before releasePlayer, because sendProgress reads the position and
            // duration from the live player and does nothing once the field is null.
            sendProgress();
        }
        this.controlsBar.setVisibility(View.GONE);
        // Captured before release, because releasePlayer nulls the field and the later check would
        // then always be false.
        boolean wasPlaying = this.player != null;
        releasePlayer();
        this.playerView.setVisibility(View.GONE);
        setImmersive(false);
        // Gives key focus back to the web page so remote navigation goes on in the web UI.
        this.webView.requestFocus();
        if (informWeb && wasPlaying) {
            sendPlayerEvent("closed", null);
        }
    }

    /**
     * A null options object, a blank title or a player view that is not VISIBLE hides the toast
     * and stops, leaving the stored title fields unchanged. Otherwise the trimmed, capped text is
     * stored and the ticker runs once at once; any pending ticker was removed at the top.
     */
    public final void updateTitle(JSONObject options) {
        this.mainHandler.removeCallbacks(this.updateTitleRunnable);
        String title = options == null ? "" : options.optString("title").trim();
        if (title.isEmpty() || this.playerView.getVisibility() != 0) {
            this.toastView.setVisibility(View.GONE);
            return;
        }
        this.titleText = title.length() > 120 ? title.substring(0, 120) : title;
        String subtitle = options.optString("subtitle").trim();
        this.subtitleText = subtitle.length() > 120 ? subtitle.substring(0, 120) : subtitle;
        this.titleStartsAt = options.optLong("startsAt", System.currentTimeMillis());
        this.toastView.setVisibility(View.VISIBLE);
        this.toastView.bringToFront();
        this.updateTitleRunnable.run();
    }

    /**
     * Picks the insets controller made for API 30 and later, or the older one below that. Enabled
     * and disabled modes make different controller calls and set different root backgrounds.
     */
    public final void setImmersive(boolean enabled) {
        Window window = getWindow();
        FrameLayout root = this.rootLayout;
        z2.SoftwareKeyboardControllerCompat keyboardController = new z2.SoftwareKeyboardControllerCompat(root);
        m3.WindowInsetsControllerImpl controller = Build.VERSION.SDK_INT >= 30 ? new WindowInsetsControllerImpl30(window, keyboardController) : new WindowInsetsControllerImpl20(window, keyboardController);
        if (enabled) {
            controller.A();
            controller.m();
        } else {
            controller.B();
        }
        // The non-immersive color is the same value onCreate gives the root, so leaving the player
        // restores the web UI's backdrop.
        this.rootLayout.setBackgroundColor(enabled ? -16777216 : -15920092);
        FrameLayout insetsRoot = this.rootLayout;
        y.q_2.c(insetsRoot);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Channel up/down, last channel and digit keys go to the web app.
        String action = event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP ? "up" : event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN ? "down" : event.getKeyCode() == KeyEvent.KEYCODE_LAST_CHANNEL ? "last" : null;
        // Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9, so subtracting 7 gives the digit;
        // KEYCODE_5, which is 12, gives 5. Digits are taken over only while a player exists, and
        // -1 means the key is not a digit.
        int digit = this.player != null && event.getKeyCode() >= 7 && event.getKeyCode() <= 16 ? event.getKeyCode() - 7 : -1;
        // Channel and digit keys are consumed on both down and up, but only the first down, with
        // repeat count 0, reaches the page. A held key therefore sends one event. When webView is
        // null these keys fall through to normal handling.
        if ((action != null || digit >= 0) && this.webView != null) {
            if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                try {
                    // Building the detail with JSONObject keeps the injected text a valid object
                    // literal. Any failure is swallowed and the key is still consumed.
                    JSONObject detail = new JSONObject().put("action", action == null ? "digit" : action);
                    if (digit >= 0) {
                        detail.put("digit", digit);
                    }
                    this.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-remote',{detail:" + detail + "}))", null);
                } catch (Exception error) {
                }
            }
            return true;
        }
        // Player keys are handled here only while a player exists, the player view is VISIBLE and
        // no loading overlay is showing.
        if (this.player != null && this.playerView.getVisibility() == 0 && this.loadingOverlay == null) {
            boolean playerKey = event.getKeyCode() == KeyEvent.KEYCODE_SPACE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || (Build.VERSION.SDK_INT >= 31 ? KeyEvent.isMediaSessionKey(event.getKeyCode()) : event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || event.getKeyCode() == KeyEvent.KEYCODE_MUTE);
            if (playerKey) {
                View focused = getCurrentFocus();
                // When focus is outside the player UI, the first press only moves focus into the
                // player view and consumes the key. That stops the same press from also acting on
                // whatever had focus before, such as the web page.
                if (focused == null || (!isDescendant(focused, this.playerView) && !isDescendant(focused, this.controlsBar) && !isDescendant(focused, this.creditsPanel) && focused != this.skipIntroButton)) {
                    if (event.getAction() == 0) {
                        this.playerView.requestFocus();
                        PlayerView view = this.playerView;
                        view.j(view.i());
                    }
                    return true;
                }
                if (event.getAction() == 0) {
                    PlayerControlView controller = this.playerView.r;
                    // The focus moves below apply only when the view's controller exists and its
                    // j() check passes.
                    if (controller != null && controller.j()) {
                        int[] location = new int[2];
                        focused.getLocationOnScreen(location);
                        // DPAD_UP from inside the player view jumps to the first controlsBar
                        // child, the Back button, but only when the focused view's top is above
                        // 70% of the player's height. With a 1080 px player the cut-off is 756 px,
                        // so a view at y=900 keeps normal handling.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && isDescendant(focused, this.playerView) && location[1] < this.playerView.getHeight() * 0.7d) {
                            this.controlsBar.getChildAt(0).requestFocus();
                            return true;
                        }
                        // DPAD_DOWN from the controls bar goes to the play/pause control when the
                        // layout has one; otherwise the key falls through to the default dispatch.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && isDescendant(focused, this.controlsBar)) {
                            View playPause = this.playerView.findViewById(com.normerel.app.R.id.exo_play_pause);
                            if (playPause != null) {
                                playPause.requestFocus();
                                PlayerView view = this.playerView;
                                view.j(view.i());
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A null options object resets captions to scale 1.0 with no background. With no subtitle view
     * the method returns before touching the stored fields.
     */
    public final void applyCaptionStyle(JSONObject options) {
        SubtitleView view = this.playerView.getSubtitleView();
        if (view == null) {
            return;
        }
        double size = options == null ? 1.0d : options.optDouble("scale", 1.0d);
        boolean background = options != null && options.optBoolean("background");
        // Out-of-range scales fall back to 1.0 rather than the nearest bound, so 3.0 becomes 1.0
        // and so does 0.4. A scale of 1.5 gives a fractional text size of 0.07995.
        this.subtitleScale = (size >= 0.5d && size <= 2.0d) ? size : 1.0d;
        this.subtitleBackground = background;
        view.setFractionalTextSize(((float) this.subtitleScale) * 0.0533f);
        // With a background forced on, embedded cue styles are turned off so the style set below
        // decides how cues look.
        view.setApplyEmbeddedStyles(!background);
        view.setStyle(new d3.CaptionStyleCompat(-1, background ? -872415232 : 0, 0, background ? 0 : 1, -16777216, null));
    }

    /**
     * The target must be 1 to 64 letters, digits or hyphens, or nothing happens. Any mode other
     * than "choose" runs the local dispatcher directly. On a TV, only an information dialog is
     * shown. On a phone, a dialog is built with a device list, a rescan button, a manual address
     * field, an install link and the phone's pairing code.
     */
    public final void showCastDialog(String target, String mode) {
        if (!target.matches("[A-Za-z0-9-]{1,64}")) {
            return;
        }
        CastEventDispatcher local = new CastEventDispatcher(this, target, 0);
        if (!"choose".equals(mode)) {
            local.run();
            return;
        }
        if (TvCastHelper.isTvDevice(this)) {
            new AlertDialog.Builder(this).setTitle("OurTv · Phone connections").setMessage("Approve a phone on this TV the first time it sends a channel. Sign in to each streaming app directly on the TV.").setPositiveButton("Close", null).setNeutralButton("Forget paired phones", new DialogActionListener(2, this)).show();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        layout.setPadding(40, 0, 40, 0);
        TextView explanation = new TextView(this);
        explanation.setText("Send channels to Hulu, Paramount+, Prime Video, HBO Max, Tubi, Disney+ or Pluto TV on Fire TV. Playback depends on the title, subscription and TV app. Use the TV remote for controls in those apps.\n\nOpen OurTv on your TV and keep both on the same Wi-Fi. Choose your TV below.\n\nSign in to each streaming app on the TV with the same profile you connected in OurTv.");
        layout.addView(explanation);
        TextView status = new TextView(this);
        status.setPadding(0, 24, 0, 8);
        layout.addView(status);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(1);
        layout.addView(list);
        Button scan = new Button(this);
        scan.setText("Search again");
        layout.addView(scan);
        TextView ipHelp = new TextView(this);
        ipHelp.setPadding(0, 24, 0, 0);
        ipHelp.setText("Not listed? Enter the TV's IP address (Fire TV: Settings → My Fire TV → About → Network).");
        layout.addView(ipHelp);
        EditText ip = new EditText(this);
        ip.setSingleLine(true);
        ip.setHint("TV IP address");
        // The address field starts with the host saved under "tv-cast", or empty when none is
        // saved.
        ip.setText(getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", ""));
        layout.addView(ip);
        // These one-element arrays let listeners built before the dialog exists reach later
        // values. The stop action starts as a no-op, so dismissing before any scan runs does
        // nothing harmful, and DismissRunner runs whatever action the array holds at dismiss time.
        final Runnable[] stopPtr = {new NoopRunnable(0)};
        final AlertDialog[] dlgPtr = {null};
        final ServiceAddress[] discoveredPtr = {null};
        // Manual mode is on exactly when no host has been saved yet.
        boolean manualMode = getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", "").isEmpty();
        PostedAction installHelp = new PostedAction(8, dlgPtr);
        final Button ourTvLink = new Button(this);
        ourTvLink.setText("Get OurTv for your TV");
        ourTvLink.setAllCaps(false);
        ourTvLink.setVisibility(View.GONE);
        ourTvLink.setOnClickListener(new ActionClickListener(installHelp, 1, this));
        ConnectionSaveCallback connectTv = new ConnectionSaveCallback(this, ip, dlgPtr, local);
        DeviceScanStarter scanner = new DeviceScanStarter(stopPtr, list, status, scan, discoveredPtr, ourTvLink, this, connectTv, ip, manualMode, dlgPtr);
        scan.setOnClickListener(new ViewActionListener(4, scanner));
        // Inserted at the rescan button's index, which puts the hidden install link just above
        // that button.
        layout.addView(ourTvLink, layout.indexOfChild(scan));
        TextView pairingCode = new TextView(this);
        // If the key token cannot be made, the dialog still opens and shows a failure line in
        // place of the code.
        try {
            pairingCode.setText("Your phone's pairing code: " + TvCastHelper.getPublicKeyToken());
        } catch (Exception error) {
            pairingCode.setText("Could not create a secure phone identity.");
        }
        layout.addView(pairingCode);
        // "Use this TV" gets no click listener here. AddressDialogShowListener receives the
        // dialog, the scanner, the address field and the connect callback once the dialog is
        // showing.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Watch on").setView(layout).setNegativeButton("This phone", new CancelOnClickListener(this, 3, local)).setNeutralButton("Cancel", null).setPositiveButton("Use this TV", null).create();
        // Filled only after create(), so the listeners built above see null in the array until
        // this point.
        dlgPtr[0] = dialog;
        dialog.setOnDismissListener(new DismissRunner(stopPtr));
        // Set before show(), so the show listener runs for this first display.
        dialog.setOnShowListener(new AddressDialogShowListener(scanner, dialog, ip, connectTv));
        dialog.show();
    }

    /**
     * Does nothing unless the intent carries the launch extra. The extra is removed first, so
     * handling the same intent again does not forward it twice.
     */
    public final void handleDialLaunch(Intent intent) {
        if (intent == null || !intent.hasExtra("com.amazon.extra.DIAL_PARAM")) {
            return;
        }
        String param = intent.getStringExtra("com.amazon.extra.DIAL_PARAM");
        intent.removeExtra("com.amazon.extra.DIAL_PARAM");
        try {
            // A command that verifies against the current time and has op "wake" just brings the
            // activity forward. Any other op, and any command that fails to parse or verify, is
            // forwarded unchanged to TvCastReceiverActivity.
            JSONObject verified = CastCommands.parseSignedCommand(System.currentTimeMillis(), param);
            if (verified.optString("op").equals("wake")) {
                return;
            }
        } catch (Exception unusable) {
        }
        startActivity(new Intent(this, TvCastReceiverActivity.class).putExtra("com.amazon.extra.DIAL_PARAM", param));
    }

    /**
     * Posted for 45 seconds when a video starts on a TV device, and removed by clearLoadingOverlay
     * once the overlay goes.
     */
    public final PostedAction loadingTimeoutRunnable = new PostedAction(7, this);

    /**
     * Removes the timeout first, so a cleared overlay cannot be acted on later by its timeout.
     * Focus goes back to the player only while a player exists and its view is VISIBLE.
     */
    public final void clearLoadingOverlay() {
        this.mainHandler.removeCallbacks(this.loadingTimeoutRunnable);
        LoadingOverlay overlay = this.loadingOverlay;
        if (overlay != null) {
            overlay.dismiss();
        }
        this.loadingOverlay = null;
        if (this.player != null && this.playerView.getVisibility() == 0) {
            this.playerView.requestFocus();
        }
    }

    /**
     * Set by playVideo and added to every ourtv-player event, so each event can be matched to the
     * playVideo call that was current when it was sent.
     */
    public String playbackId = "";

    /**
     * The message field is added only when it is non-null. Any exception, including a null
     * webView, is swallowed, so a failed dispatch is simply lost.
     */
    public final void sendPlayerEvent(String type, String message) {
        try {
            JSONObject detail = new JSONObject().put("type", type).put("playbackId", this.playbackId);
            if (message != null) {
                detail.put("message", message);
            }
            this.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-player',{detail:" + detail + "}))", null);
        } catch (Exception error) {
        }
    }

    /**
     * Cleared to an empty string by each playVideo call.
     */
    public String pendingRoute = "";

    /**
     * Routes results by request code: 9701 answers the file chooser, 9702 finishes an export, 9401
     * and 9402 answer the two connect bridges, 9461 answers provider connections, and 9457 or a
     * connector's own code answers streaming connectors. Each pending request is taken and cleared
     * before replying, so a repeated result cannot answer it twice.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9701) {
            if (this.fileChooserCallback != null) {
                this.fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }
            this.fileChooserCallback = null;
            return;
        }
        if (requestCode == 9702) {
            String json = this.pendingExportJson;
            this.pendingExportJson = null;
            boolean allow = false;
            // The write happens only for RESULT_OK with a document URI and held text. The "wt"
            // mode truncates the target so older, longer content cannot remain after the new text.
            if (resultCode == -1 && data != null && data.getData() != null && json != null) {
                try {
                    OutputStream out = getContentResolver().openOutputStream(data.getData(), "wt");
                    if (out != null) {
                        try {
                            out.write(json.getBytes(StandardCharsets.UTF_8));
                            allow = true;
                        } finally {
                            out.close();
                        }
                    }
                } catch (Exception error) {
                    allow = false;
                }
            }
            // Any code but RESULT_OK is reported as a cancel, while a failed write with RESULT_OK
            // is reported as not ok and not cancelled.
            notifyExportResult(allow, resultCode != RESULT_OK);
            return;
        }
        if (requestCode == 9401 && this.castSessionPrimary != null) {
            // The stored request is cleared before the reply. If building the status throws, the
            // same request is answered with CONNECTION_FAILED, so it always gets exactly one
            // reply.
            PendingRequest primaryRequest = (PendingRequest) this.castSessionPrimary.connectRequest;
            this.castSessionPrimary.connectRequest = null;
            if (primaryRequest != null) {
                try {
                    this.castSessionPrimary.respond(primaryRequest, this.castSessionPrimary.status(), null);
                } catch (Exception error) {
                    this.castSessionPrimary.respond(primaryRequest, null, "CONNECTION_FAILED");
                }
            }
        }
        if (requestCode == 9402 && this.castSessionSecondary != null) {
            PendingRequest secondaryRequest = (PendingRequest) this.castSessionSecondary.connectRequest;
            this.castSessionSecondary.connectRequest = null;
            if (secondaryRequest != null) {
                try {
                    this.castSessionSecondary.respond(secondaryRequest, this.castSessionSecondary.status(), null);
                } catch (Exception error) {
                    this.castSessionSecondary.respond(secondaryRequest, null, "CONNECTION_FAILED");
                }
            }
        }
        // Every provider connection is checked. Only the one whose service string matches the
        // literal here answers on 9461, replying with its status or with LOOKUP_FAILED if building
        // the status throws.
        for (ProviderConnection client : (Collection<ProviderConnection>) this.providerClients.values()) {
            if (client.service.equals("plex") && requestCode == 9461) {
                TaskHandle pendingRequest = client.pendingRequest;
                client.pendingRequest = null;
                if (pendingRequest != null) {
                    try {
                        client.respond(pendingRequest, client.buildStatus(), null);
                    } catch (Exception error) {
                        client.respond(pendingRequest, null, "LOOKUP_FAILED");
                    }
                }
            }
        }
        for (ProviderConnector connector : (Collection<ProviderConnector>) this.streamingClients.values()) {
            // On 9457 the matching connector's claim is answered only if it is still current. Past
            // its end time it gets PROGRAM_ENDED, and a "canceled" extra gives CANCELED. Otherwise
            // the resume choice is recorded and acted on. Other connectors seeing 9457 fall
            // through to the comparison with their own request code.
            if (requestCode == 9457 && connector.service.equals("disney")) {
                ClaimRequest claim = connector.activeRequest;
                connector.activeRequest = null;
                if (claim != null && connector.isCurrent(claim)) {
                    if (System.currentTimeMillis() >= claim.endsAt) {
                        connector.reply(claim, null, "PROGRAM_ENDED");
                    } else if (data != null && data.getBooleanExtra("canceled", false)) {
                        connector.reply(claim, null, "CANCELED");
                    } else {
                        long seconds = data == null ? -1L : data.getLongExtra("seconds", -1L);
                        boolean fromStart = data != null && data.getBooleanExtra("fromStart", false);
                        // The recorded status is REQUESTED for a from-start choice, ACCEPTED when
                        // seconds is 0 or more, and REJECTED otherwise. It is written before the
                        // result code is checked, so a non-OK result still records the choice.
                        connector.writeResumeStatus(seconds, fromStart ? "REQUESTED" : seconds >= 0 ? "ACCEPTED" : "REJECTED");
                        // Going ahead needs RESULT_OK and a seconds value of 0 or more. A
                        // from-start choice with seconds -1 therefore records REQUESTED but
                        // replies RESUME_REJECTED.
                        if (resultCode == -1 && seconds >= 0) {
                            // A background claim cannot start from the beginning, so from-start is
                            // rejected. Otherwise the resume goes to the connector's worker, and
                            // the returned task is kept on the claim.
                            if (claim.resolveInBackground) {
                                if (fromStart) {
                                    connector.reply(claim, null, "RESUME_REJECTED");
                                } else {
                                    claim.task = connector.worker.submit(new DeferredAction(connector, claim, seconds, 0));
                                }
                            } else if (fromStart) {
                                // A foreground from-start launch opens the claim's intent directly
                                // and reports target 0. If no activity can take the intent, the
                                // reply is APP_NOT_INSTALLED.
                                try {
                                    connector.activity.startActivity(claim.launchIntent);
                                    connector.reply(claim, new JSONObject().put("opened", true).put("resumeAccepted", false).put("positionRequested", true).put("targetSeconds", 0), null);
                                } catch (Exception error) {
                                    connector.reply(claim, null, "APP_NOT_INSTALLED");
                                }
                            } else {
                                // For example, seconds 1325 with RESULT_OK on a foreground claim
                                // reaches this launch with a 1325-second target.
                                connector.launchApp(claim, claim.launchIntent, seconds);
                            }
                        } else {
                            connector.reply(claim, null, "RESUME_REJECTED");
                        }
                    }
                }
            } else if (requestCode == connector.activityRequestCode) {
                // Any result whose code equals a connector's own request code answers that
                // connector's connect request, with LOOKUP_FAILED if building the status throws.
                ClaimRequest connectClaim = connector.connectRequest;
                connector.connectRequest = null;
                if (connectClaim != null) {
                    try {
                        connector.reply(connectClaim, connector.status(), null);
                    } catch (Exception error) {
                        connector.reply(connectClaim, null, "LOOKUP_FAILED");
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The volume keys control media volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Runs before any view exists, so a launch command is forwarded even if the WebView check
        // below ends setup early.
        handleDialLaunch(getIntent());
        f().a(this, new BackPressHandler(this, 3));
        this.rootLayout = new FrameLayout(this);
        this.rootLayout.setBackgroundColor(-15920092);
        if (Build.VERSION.SDK_INT >= 28) {
            LayoutParamsHelper.s(this.getWindow().getAttributes());
        }
        FrameLayout insetsRoot = this.rootLayout;
        PlayerBridge insetsListener = new PlayerBridge(this);
        s_2.u(insetsRoot, insetsListener);
        setContentView(this.rootLayout);
        // Without both WebView features, only an error text is shown and onCreate returns early.
        // webView, playerView and the helper clients then stay null or empty, which is why the
        // lifecycle methods check them for null.
        if (!v0.WebViewFeature.o("WEB_MESSAGE_LISTENER") || !v0.WebViewFeature.o("DOCUMENT_START_SCRIPT")) {
            TextView error = new TextView(this);
            error.setText("OurTv needs a newer Android System WebView. Update it from the app store, then open OurTv again.");
            error.setTextColor(Color.WHITE);
            error.setPadding(48, 48, 48, 48);
            this.rootLayout.addView(error);
            return;
        }
        this.webView = new WebView(this);
        EventDispatchConsumer eventDispatchConsumer = new EventDispatchConsumer(1, this);
        // A static instance shared across the process. onDestroy clears it only if it still points
        // to the instance made here.
        TaskBridge.instance = new TaskBridge(new PlayerBridge(this), new SwitchedCallback(4), new SwitchedCallback(5));
        // Backing file for the link cache, kept in the app's private files directory.
        File publicLinkFile = new File(getFilesDir(), "public-link-cache-v1");
        MetadataFetcher.state.diskStore = new FileRecordStore(4, publicLinkFile);
        // Both static hooks point at this activity's consumer and are set back to null in
        // onDestroy.
        CatalogLookup.lookupService = eventDispatchConsumer;
        MetadataFetcher.consumer = new ResultConsumer(this, 0, eventDispatchConsumer);
        this.castSessionPrimary = new ConnectBridge(this, eventDispatchConsumer, false);
        this.castSessionSecondary = new ConnectBridge(this, eventDispatchConsumer, true);
        this.downloadManager = new StreamLauncher(this, eventDispatchConsumer);
        String[] streamingServices = {"prime", "hbomax", "peacock", "appletv", "disney", "crunchyroll"};
        // One connector per fixed service name. Any name onActivityResult compares against must be
        // in this list to get an answer.
        for (String streamingService : streamingServices) {
            this.streamingClients.put(streamingService, new ProviderConnector(this, eventDispatchConsumer, streamingService));
        }
        this.webMessageHandler = new PlexClient(this, new PlayerBridge(this), new PlayerBridge(this));
        for (String providerName : (Set<String>) ProviderUrlValidator.SUPPORTED_PROVIDERS) {
            this.providerClients.put(providerName, new ProviderConnection(this, eventDispatchConsumer, providerName));
        }
        this.webView.setBackgroundColor(Color.parseColor("#0D1424"));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // The page cannot read file or content URIs; assets reach it only through the asset client
        // set up below.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // Television mode comes from the UI mode, not the device type. Only then does the page get
        // wide-viewport and overview layout.
        boolean isTelevisionTarget = ((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        if (isTelevisionTarget) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        // An https page may not load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // A single mount at "/" sends every asset path to the MainActivityHolder handler, and the
        // WebViewClient serves requests through it.
        ArrayList pathHandlers = new ArrayList();
        MainActivityHolder assetPathHandler = new MainActivityHolder(this);
        pathHandlers.add(new Pair("/", assetPathHandler));
        ArrayList libraryHandlers = new ArrayList();
        for (Object entry : pathHandlers) {
            Pair pair = (Pair) entry;
            libraryHandlers.add(new n3.DefaultPathMatcher((String) pair.a, (MainActivityHolder) pair.b));
        }
        e3.AssetLoader libraryHandler = new e3.AssetLoader();
        libraryHandler.mounts = libraryHandlers;
        this.webView.setWebViewClient(new WebAssetClient(this, libraryHandler, 0));
        this.webView.setWebChromeClient(new ConnectChromeClient(1, this));
        // One origin is used both for the start-up script and for the native message listener, so
        // pages from any other origin get neither.
        final Set allowedWebOrigins = Collections.singleton("https://appassets.androidplatform.net");
        WebView appWebView = this.webView;
        // String values go through JSONObject.quote so each global is a valid JavaScript string
        // literal whatever characters it holds.
        StringBuilder startScript = new StringBuilder("window.__OURTV_API__=").append(JSONObject.quote("https://api.tvservice.example")).append(";window.__OURTV_VERSION__=").append(JSONObject.quote("0.31.24")).append(";window.__OURTV_CHANNEL__=").append(JSONObject.quote("beta")).append(";window.__OURTV_VERSION_CODE__=123;window.__OURTV_RELEASE__=true;window.__OURTV_GOOGLE_SIGNIN__=");
        boolean hasPlayServices = false;
        try {
            // The Google sign-in flag is true only when the Play Services package is installed;
            // NameNotFoundException leaves it false.
            getPackageManager().getPackageInfo("com.google.android.gms", 0);
            hasPlayServices = true;
        } catch (PackageManager.NameNotFoundException missing) {
        }
        // Media casting is offered only off TV, and the TV flag is written only on TV, so the page
        // sees exactly one of the two modes.
        startScript.append(hasPlayServices).append(";window.__OURTV_DEVICE_CHANNELS__=true;window.__OURTV_PLEX_SERVERS__=true;window.__OURTV_IPTV__=true;window.__OURTV_MEDIA_CAST__=").append(!isTelevisionTarget);
        startScript.append(isTelevisionTarget ? ";window.__OURTV_TV__=true" : "").append(";window.__OURTV_AUDIO_DECODERS__=");
        // Surround formats the device can decode, natively or through FFmpeg.
        JSONArray decoders = new JSONArray();
        String[][] audioCodecs = {{"ac3", "audio/ac3"}, {"eac3", "audio/eac3"}, {"dts", "audio/vnd.dts"}, {"truehd", "audio/true-hd"}};
        // MediaCodecList with 0 lists the regular codecs only. The list is read once and scanned
        // for each of the four formats.
        MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();
        for (int codecIndex = 0; codecIndex < 4; codecIndex++) {
            String[] codec = audioCodecs[codecIndex];
            boolean nativeDecoder = false;
            for (MediaCodecInfo info : codecInfos) {
                // Only decoders are considered. The inner break stops at the first matching MIME
                // type, compared without regard to case, and the outer break stops at the first
                // codec that has it.
                if (!info.isEncoder()) {
                    for (String supportedType : info.getSupportedTypes()) {
                        if (supportedType.equalsIgnoreCase(codec[1])) {
                            nativeDecoder = true;
                            break;
                        }
                    }
                    if (nativeDecoder) {
                        break;
                    }
                }
            }
            boolean decodable = false;
            try {
                // The FFmpeg extension is asked only when no native decoder matched. Catching
                // Throwable means a missing native library leaves the format out instead of
                // stopping onCreate. For example, a device with only a native AC-3 decoder and no
                // FFmpeg support lists just "ac3".
                decodable = !nativeDecoder ? FfmpegLibrary.supportsFormat(codec[1]) : nativeDecoder;
            } catch (Throwable unavailable) {
            }
            if (decodable) {
                decoders.put(codec[0]);
            }
        }
        Log.i("OurTvAudio", "decodable " + decoders);
        // The decoder array is written as a JSON literal, followed by the last flags and the
        // service list. The whole script runs at document start for the allowed origin only.
        n3.WebViewCompat.a(appWebView, startScript.append(decoders).append(";window.__OURTV_CONNECTION_MIGRATION__=true;window.__OURTV_SERVICES__=['paramount','hulu','netflix','prime','hbomax','peacock','appletv','disney','crunchyroll','tubi','roku','pluto','plex','adultswim'];").toString(), allowedWebOrigins);
        PlayerBridge syncRunner = new PlayerBridge(this);
        if (!WebViewFeatureInternal.c.b()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        WebViewProviderBoundaryInterface webViewProvider = o3.WebViewGlueCommunicator.a.createWebView(appWebView);
        String[] origins = (String[]) allowedWebOrigins.toArray(new String[0]);
        PageMessageListener messageHandler = new PageMessageListener(0, syncRunner);
        // Pages from the allowed origin see a global object named OurTvNative. Their messages go
        // to PageMessageListener and then to the PlayerBridge runner.
        webViewProvider.addWebMessageListener("OurTvNative", origins, new u6.WebMessageListenerAdapter(messageHandler));
        // Added first, so every later child, starting with the player view, draws above the web
        // page.
        this.rootLayout.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
        this.playerView = new PlayerView(this);
        this.playerView.setBackgroundColor(-16777216);
        this.playerView.setKeepScreenOn(true);
        // Hidden until playVideo makes it VISIBLE; the key and focus helpers test this visibility.
        this.playerView.setVisibility(View.GONE);
        this.rootLayout.addView(this.playerView, new FrameLayout.LayoutParams(-1, -1));
        this.playerView.setShowSubtitleButton(true);
        float density = getResources().getDisplayMetrics().density;
        this.controlsBar = new LinearLayout(this);
        this.controlsBar.setOrientation(0);
        this.controlsBar.setGravity(16);
        // Padding scales with density. For example, density 2 gives 40 px left and right, 28 px on
        // top and 56 px at the bottom.
        this.controlsBar.setPadding(Math.round(density * 20.0f), Math.round(density * 14.0f), Math.round(density * 20.0f), Math.round(density * 28.0f));
        this.controlsBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-872415232, 0}));
        this.controlsBar.setVisibility(View.GONE);
        // Child order is Back, title, Next, Sources and Picture. dispatchKeyEvent moves focus to
        // child 0, so Back must stay first.
        this.controlsBar.addView(createButton("← Back", new ClickListener(this, 3)));
        this.titleView = new TextView(this);
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setTextSize(18.0f);
        this.titleView.setSingleLine(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setShadowLayer(6.0f, 0.0f, 2.0f, -16777216);
        this.titleView.setPadding(Math.round(density * 16.0f), 0, Math.round(density * 16.0f), 0);
        // Width 0 with weight 1 gives the title all the row's spare width, and the single-line
        // ellipsis cuts long titles.
        this.controlsBar.addView(this.titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.nextButton = createButton("Next episode ›", new ClickListener(this, 4));
        this.nextButton.setVisibility(View.GONE);
        this.controlsBar.addView(this.nextButton);
        this.controlsBar.addView(createButton("Sources", new ClickListener(this, 5)));
        TextView aspectButton = createButton("Picture: Fit", new ClickListener(this, 6));
        this.controlsBar.addView(aspectButton);
        FrameLayout.LayoutParams bars = new FrameLayout.LayoutParams(-1, -2);
        this.rootLayout.addView(this.controlsBar, bars);
        this.creditsPanel = new LinearLayout(this);
        this.creditsPanel.setOrientation(0);
        this.creditsPanel.setGravity(16);
        this.creditsPanel.setVisibility(View.GONE);
        TextView watchCreditsButton = createButton("Watch credits", new ClickListener(this, 0));
        this.nextEpisodeButton = createButton("Next episode ›", new ClickListener(this, 1));
        this.nextEpisodeButton.setTextSize(17.0f);
        // Both call-to-action buttons replace the focus listener that createButton set with
        // FocusColorListener.
        TextView[] cta = {watchCreditsButton, this.nextEpisodeButton};
        for (TextView button : cta) {
            button.setOnFocusChangeListener(new FocusColorListener(button, 0));
        }
        this.creditsPanel.addView(watchCreditsButton);
        this.creditsPanel.addView(this.nextEpisodeButton);
        // The credits panel and the skip button use the same gravity and margins, so they occupy
        // the same corner.
        FrameLayout.LayoutParams ctaBar = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
        ctaBar.setMargins(0, 0, Math.round(density * 32.0f), Math.round(density * 96.0f));
        this.rootLayout.addView(this.creditsPanel, ctaBar);
        this.skipIntroButton = createButton("Skip intro ›", new ClickListener(this, 2));
        this.skipIntroButton.setTextSize(17.0f);
        this.skipIntroButton.setVisibility(View.GONE);
        this.skipIntroButton.setOnFocusChangeListener(new FocusColorListener(this, 1));
        FrameLayout.LayoutParams skipBar = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
        skipBar.setMargins(0, 0, Math.round(density * 32.0f), Math.round(density * 96.0f));
        this.rootLayout.addView(this.skipIntroButton, skipBar);
        // The controller hides after 3500 ms without input, and touching the view also hides it.
        this.playerView.setControllerShowTimeoutMs(3500);
        this.playerView.setControllerHideOnTouch(true);
        this.toastView = new TextView(this);
        this.toastView.setTextColor(Color.WHITE);
        this.toastView.setTextSize(isTelevisionTarget ? 20.0f : 16.0f);
        this.toastView.setLineSpacing(0.0f, 1.15f);
        int pad = Math.round(getResources().getDisplayMetrics().density * 16.0f);
        // Horizontal padding is one and a half times the base pad. At density 2 the pad is 32 px,
        // giving 48 px left and right, and the margins come to 96 px, or 192 px at the bottom.
        this.toastView.setPadding((pad / 2) + pad, pad, (pad / 2) + pad, pad);
        GradientDrawable toastShape = new GradientDrawable();
        toastShape.setColor(-653258728);
        toastShape.setCornerRadius(pad);
        this.toastView.setBackground(toastShape);
        this.toastView.setVisibility(View.GONE);
        FrameLayout.LayoutParams toastLayout = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START);
        toastLayout.setMargins(pad * 3, pad * 3, pad * 3, pad * 6);
        this.rootLayout.addView(this.toastView, toastLayout);
        this.playerView.setControllerVisibilityListener(new PlayerBridge(this));
        EventDispatchConsumer castListener = new EventDispatchConsumer(0, this);
        CastMessageRouter castRouter = new CastMessageRouter();
        // The default target stays empty unless the saved session has both a host and a PIN, in
        // which case the router starts with that session as its target.
        castRouter.target = "";
        castRouter.activity = this;
        castRouter.defaultItem = castListener;
        castRouter.prefs = getSharedPreferences("cast-default", Context.MODE_PRIVATE);
        CastSessionManager fireTvSession = new CastSessionManager(this);
        castRouter.fireTvSession = fireTvSession;
        castRouter.googleCast = new CastController(this);
        if (!fireTvSession.host.isEmpty() && !fireTvSession.pin.isEmpty()) {
            castRouter.target = "firetv";
        }
        this.castManager = castRouter;
        // Only TV devices run the socket server. Its accept loop starts on the server's own
        // executor, off the main thread.
        if (TvCastHelper.isTvDevice(this)) {
            SocketServer socketServer = new SocketServer(this, new PlayerBridge(this));
            this.discoveryManager = socketServer;
            socketServer.executor.execute(new SocketAcceptTask(socketServer, 1));
        }
        if (!isDestroyed()) {
            String deepLink = null;
            Intent launchIntent = this.getIntent();
            String requestedRoute = launchIntent == null ? null : launchIntent.getStringExtra("ourtv-route");
            // A launch route is used only if it matches watchPathPattern; anything else loads the
            // plain index page.
            if (requestedRoute != null && ReminderIntents.watchPathPattern.matcher(requestedRoute).matches()) {
                deepLink = requestedRoute;
            }
            // On re-creation the WebView's saved state is restored instead of loading a page, so a
            // route in the launch intent is ignored in that case.
            if (savedInstanceState == null) {
                this.webView.loadUrl("https://appassets.androidplatform.net/index.html" + (deepLink == null ? "" : deepLink));
            } else {
                this.webView.restoreState(savedInstanceState);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Each helper is checked for null, because onCreate may have returned before creating it.
        if (this.discoveryManager != null) {
            this.discoveryManager.close();
        }
        if (this.castManager != null) {
            CastMessageRouter castRouter = this.castManager;
            CastSessionManager fireTvSession = (CastSessionManager) castRouter.fireTvSession;
            fireTvSession.pairing = true;
            fireTvSession.cancelled = true;
            Dialog sessionDialog = fireTvSession.dialog;
            if (sessionDialog != null) {
                sessionDialog.dismiss();
                fireTvSession.dialog = null;
            }
            // shutdownNow interrupts running tasks and drops queued ones, so pairing work stops
            // with the activity.
            fireTvSession.executor.shutdownNow();
            CastController googleCast = (CastController) castRouter.googleCast;
            Dialog castDialog = googleCast.dialog;
            if (castDialog != null) {
                castDialog.dismiss();
            }
            CastDeviceListUpdater discoveryTask = googleCast.discoveryTask;
            if (discoveryTask != null) {
                googleCast.handler.removeCallbacks(discoveryTask);
            }
            // A waiting callback gets CANCELED before it is cleared, so whoever waits on it gets a
            // result rather than none.
            ResultCallback pendingCallback = googleCast.pendingCallback;
            if (pendingCallback != null) {
                pendingCallback.onResult("CANCELED", null);
                googleCast.pendingCallback = null;
            }
            j4.CastContext castContext = googleCast.sessionManager;
            if (castContext != null) {
                t4.Preconditions.d();
                j4.SessionManager sessionManager = castContext.c;
                PageMessageListener sessionListener = googleCast.sessionCallback;
                t4.Preconditions.d();
                if (sessionListener != null) {
                    // A RemoteException while removing the session listener is logged and not
                    // rethrown, so the rest of the teardown still runs.
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        com.google.android.gms.internal.cast.BinderProxy binder = sessionManager.a;
                        j4.SessionManagerListenerStub listenerStub = new j4.SessionManagerListenerStub(sessionListener);
                        Parcel parcel = binder.r0();
                        ParcelWriter.c(parcel, listenerStub);
                        binder.t0(parcel, 3);
                    } catch (RemoteException error) {
                        j4.SessionManager.c.a(error, "Unable to call %s on %s.", "removeSessionManagerListener",
                                SessionManagerListener.class.getSimpleName());
                    }
                }
            }
            e3.MediaRouter mediaRouter = googleCast.castContext;
            if (mediaRouter != null) {
                mediaRouter.e(googleCast.deviceListener);
            }
        }
        if (TaskBridge.instance != null) {
            final TaskBridge taskManager = TaskBridge.instance;
            taskManager.executor.shutdownNow();
            // Every pending task future completes exceptionally with TASK_UNAVAILABLE, so anything
            // waiting on it is released.
            for (TokenFuture task : (Collection<TokenFuture>) taskManager.pendingTasks.values()) {
                task.future.completeExceptionally(new IllegalStateException("TASK_UNAVAILABLE"));
            }
            // Cleared only if no newer instance has replaced it, so a later activity's bridge
            // stays in place.
            if (TaskBridge.instance == taskManager) {
                TaskBridge.instance = null;
            }
        }
        if (this.webMessageHandler != null) {
            final PlexClient webMessageHandler = this.webMessageHandler;
            webMessageHandler.cancelled = true;
            // The handler is marked cancelled, every connection is closed, and its executor is
            // shut down.
            webMessageHandler.connections.values().forEach(new ConnectionCloser());
            webMessageHandler.executor.shutdownNow();
        }
        // The static hooks are dropped so later lookups no longer reach this destroyed activity.
        CatalogLookup.lookupService = null;
        MetadataFetcher.consumer = null;
        if (this.castSessionPrimary != null) {
            this.castSessionPrimary.cancelAll();
        }
        if (this.castSessionSecondary != null) {
            this.castSessionSecondary.cancelAll();
        }
        if (this.downloadManager != null) {
            final StreamLauncher promptRunner = this.downloadManager;
            promptRunner.closed = true;
            HashMap tasks = promptRunner.pendingTasks;
            // Futures are cancelled with interruption and the map is emptied before the executor
            // is shut down.
            for (Future future : (Collection<Future>) tasks.values()) {
                future.cancel(true);
            }
            tasks.clear();
            promptRunner.executor.shutdownNow();
        }
        for (final ProviderConnection providerConnection : (Collection<ProviderConnection>) this.providerClients.values()) {
            providerConnection.closed = true;
            // The keys are copied first so that cancelRequest can change the request map while the
            // loop runs.
            new ArrayList<String>(providerConnection.requests.keySet()).forEach(providerConnection::cancelRequest);
            providerConnection.executor.shutdownNow();
        }
        for (final ProviderConnector providerConnector : (Collection<ProviderConnector>) this.streamingClients.values()) {
            providerConnector.closed = true;
            new ArrayList<String>(providerConnector.requests.keySet()).forEach(providerConnector::cancelRequest);
            providerConnector.worker.shutdownNow();
        }
        // The player goes before the WebView is destroyed, and super.onDestroy runs last, after
        // all helpers have shut down.
        releasePlayer();
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The route is handled the same way as in onCreate, but it is applied by setting
        // location.hash through a quoted literal. The page therefore changes route without
        // reloading, and only routes matching watchPathPattern are applied.
        handleDialLaunch(intent);
        String deepLink = intent.getStringExtra("ourtv-route");
        String fragment = deepLink != null && ReminderIntents.watchPathPattern.matcher(deepLink).matches() ? deepLink : null;
        if (fragment != null && this.webView != null) {
            this.webView.evaluateJavascript("location.hash=" + JSONObject.quote(fragment), null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The player is paused with the same call onResume makes, but with false.
        if (this.player != null) {
            this.player.d0();
            this.player.a0(1, false);
        }
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
        if (this.webView != null) {
            // After the WebView resumes, the page gets an ourtv-app-resume event.
            this.webView.evaluateJavascript("dispatchEvent(new Event('ourtv-app-resume'))", null);
        }
        if (this.player != null) {
            this.player.d0();
            this.player.a0(1, true);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // This saved state is what onCreate restores when savedInstanceState is not null.
            this.webView.saveState(outState);
        }
    }

    @Override
    public final void onStart() {
        // Only TV devices advertise themselves, and a static listener field ensures a single
        // registration at a time across activity instances.
        super.onStart();
        if (!TvCastHelper.isTvDevice(this)) {
            return;
        }
        // Advertise this TV to phones on the local network.
        synchronized (HelperUtils.class) {
            if (HelperUtils.fontCache != null) {
                return;
            }
            NsdManager manager = (NsdManager) getSystemService(Context.NSD_SERVICE);
            if (manager == null) {
                return;
            }
            String name = HelperUtils.getDeviceName(this);
            NsdServiceInfo service = new NsdServiceInfo();
            // The advertised name is cut to 60 characters, prefix included.
            service.setServiceName(("OurTv · " + name).substring(0, Math.min(60, ("OurTv · " + name).length())));
            service.setServiceType("_normerel._tcp");
            service.setPort(8009);
            // Protocol 1 is DNS-SD. If registerService throws, the field is reset so the next
            // onStart tries again.
            service.setAttribute("v", "1");
            ServiceRegistrationListener registration = new ServiceRegistrationListener();
            HelperUtils.fontCache = registration;
            try {
                manager.registerService(service, 1, registration);
            } catch (Exception error) {
                HelperUtils.fontCache = null;
            }
        }
    }

    @Override
    public final void onStop() {
        // The listener field is cleared even when unregistering throws, so the next onStart
        // registers again.
        if (TvCastHelper.isTvDevice(this)) {
            synchronized (HelperUtils.class) {
                if (HelperUtils.fontCache != null) {
                    NsdManager manager = (NsdManager) getSystemService(Context.NSD_SERVICE);
                    if (manager != null) {
                        try {
                            manager.unregisterService(HelperUtils.fontCache);
                        } catch (Exception error) {
                        }
                    }
                    HelperUtils.fontCache = null;
                }
            }
        }
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied again each time the window regains focus while the player is
        // VISIBLE.
        if (hasFocus && this.playerView != null && this.playerView.getVisibility() == 0) {
            setImmersive(true);
        }
    }

    public final void hideCreditsPanel() {
        // Focus moves to the player only if the panel was VISIBLE, held focus, and a player
        // exists; otherwise hiding the panel leaves focus where it was.
        boolean hadFocus = this.creditsPanel.getVisibility() == 0 && this.creditsPanel.findFocus() != null;
        this.creditsPanel.setVisibility(View.GONE);
        if (hadFocus && this.player != null) {
            this.playerView.requestFocus();
        }
    }

    public final void hideSkipIntroButton() {
        // This matches hideCreditsPanel, but it checks the button itself for focus instead of
        // searching inside it.
        boolean focused = this.skipIntroButton.getVisibility() == 0 && this.skipIntroButton.isFocused();
        this.skipIntroButton.setVisibility(View.GONE);
        if (focused && this.player != null) {
            this.playerView.requestFocus();
        }
    }

    /**
     * Positions below 0 are sent as 0, and a duration of 0 or less is sent as 0. For example, a
     * player at -20 ms reporting duration -1 sends 0 and 0.
     */
    public final void sendProgress() {
        if (this.player == null) {
            return;
        }
        try {
            long duration = this.player.C();
            this.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-player',{detail:" + new JSONObject().put("type", "progress").put("positionMs", Math.max(0L, this.player.x())).put("durationMs", duration <= 0 ? 0L : duration).put("playbackId", this.playbackId).toString() + "}))", null);
        } catch (Exception error) {
        }
    }

    /**
     * The duration is added only when it is positive; failures are swallowed the same way as in
     * sendPlayerEvent.
     */
    public final void sendPlayerEventWithDuration(long durationMs, String type) {
        try {
            JSONObject detail = new JSONObject().put("type", type).put("playbackId", this.playbackId);
            if (durationMs > 0) {
                detail.put("durationMs", durationMs);
            }
            this.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-player',{detail:" + detail.toString() + "}))", null);
        } catch (Exception error) {
        }
    }

    public final void exportFile(String fileName, String json) {
        // Empty text, or text longer than 24,000,000 characters, is rejected at once with ok false
        // and canceled false, and no picker opens.
        if (json.isEmpty() || json.length() > 24000000) {
            notifyExportResult(false, false);
            return;
        }
        // Only letters, digits, spaces, dots, underscores and hyphens are kept. "My/Show:1.json"
        // becomes "MyShow1.json", and a name with nothing left falls back to the default.
        String name = fileName.replaceAll("[^A-Za-z0-9 ._-]", "").trim();
        this.pendingExportJson = json;
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("application/json").putExtra("android.intent.extra.TITLE", name.isEmpty() ? "channel.ourtv.json" : name);
        try {
            // If no activity can create the document, the held text is dropped and a failure that
            // is not a cancel is reported.
            this.startActivityForResult(intent, 9702);
        } catch (ActivityNotFoundException e) {
            this.pendingExportJson = null;
            this.notifyExportResult(false, false);
        }
    }

    public final void notifyExportResult(boolean success, boolean cancelled) {
        if (this.webView != null) {
            this.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-export',{detail:{ok:" + success + ",canceled:" + cancelled + "}}))", null);
        }
    }

    /**
     * The link opens only for a valid id and an http or https URL with a host. The page gets a
     * result only when the id is valid, with ok false if the chooser could not be started.
     */
    public final void openInExternalApp(final String id, final String url, final String title) {
        Uri uri = Uri.parse(url);
        boolean fireTvAppExisted = id.matches("[A-Za-z0-9-]{1,64}") && ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme())) && uri.getHost() != null;
        if (fireTvAppExisted) {
            // The title is cut to 200 chars.
            Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(uri, "video/*").putExtra("title", title.length() > 200 ? title.substring(0, 200) : title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(Intent.createChooser(intent, "Open with"));
            } catch (ActivityNotFoundException error) {
                fireTvAppExisted = false;
            }
        }
        if (webView != null && id.matches("[A-Za-z0-9-]{1,64}")) {
            webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-external',{detail:{id:" + JSONObject.quote(id) + ",ok:" + fireTvAppExisted + "}}))", null);
        }
    }

    public final void playVideo(JSONObject options) throws JSONException {
        // These fields change before the URL check. A non-http(s) URL then returns with the
        // current player, overlays and tickers left as they were.
        playbackId = options.optString("playbackId");
        pendingRoute = "";
        introSkipped = false;
        // A missing "url" throws JSONException to the caller; the method declares it.
        Uri uri = Uri.parse(options.getString("url"));
        String scheme = uri.getScheme();
        if (!"https".equals(scheme) && !"http".equals(scheme)) {
            return;
        }
        HashMap headers = new HashMap();
        JSONObject requestHeaders = options.optJSONObject("headers");
        if (requestHeaders != null) {
            Iterator<String> keys = requestHeaders.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, requestHeaders.getString(key));
            }
        }
        // Negative start positions are raised to 0.
        long position = Math.max(0L, options.optLong("positionMs", 0L));
        continuous = options.optBoolean("continuous", false);
        // The previous player and overlay go before the new ones are built, so only one player
        // exists at a time.
        releasePlayer();
        clearLoadingOverlay();
        o2.HttpDataSourceFactory dataSourceFactory = new o2.HttpDataSourceFactory(1);
        dataSourceFactory.k = "OurTv/0.31.24";
        dataSourceFactory.i = true;
        dataSourceFactory.g = 15000;
        dataSourceFactory.h = 30000;
        r1.a_2 requestProperties = dataSourceFactory.j;
        // The header map is replaced while holding the properties lock; any earlier header set is
        // cleared, not merged.
        synchronized (requestProperties) {
            requestProperties.i = null;
            ((HashMap) requestProperties.h).clear();
            ((HashMap) requestProperties.h).putAll(headers);
        }
        a3.DefaultRenderersFactory renderersFactory = new a3.DefaultRenderersFactory(0);
        renderersFactory.h = this;
        renderersFactory.i = new d0.DefaultMediaCodecAdapterFactory(this);
        renderersFactory.g = 0;
        renderersFactory.g = extensionRenderersEnabled ? 2 : 1;
        DataSourceFactory playbackDataSourceFactory;
        // With a credential origin, the factory is built from the options and headers. Otherwise
        // it wraps the HTTP factory with a new shared map for this playback.
        if (options.has("credentialOrigin")) {
            playbackDataSourceFactory = new DataSourceFactory(options, 4, headers);
        } else {
            ConcurrentHashMap sharedState = new ConcurrentHashMap<>();
            playbackDataSourceFactory = new DataSourceFactory(dataSourceFactory, 6, sharedState);
        }
        HashMap map = new HashMap();
        map.put(c1.PlayerId.c.a, 144179200);
        // These calls check the buffer values against each other: 1000 and 2000 ms at least 0, a
        // minimum of 50000 ms at least both, and a maximum at least the minimum.
        b1.DefaultLoadControl.a(1000, 0, "bufferForPlaybackMs", "0");
        b1.DefaultLoadControl.a(2000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        b1.DefaultLoadControl.a(50000, 1000, "minBufferMs", "bufferForPlaybackMs");
        b1.DefaultLoadControl.a(50000, 2000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        b1.DefaultLoadControl.a(50000, 50000, "maxBufferMs", "minBufferMs");
        p1.DefaultAllocator allocator = new p1.DefaultAllocator();
        b1.DefaultLoadControl loadControl = new b1.DefaultLoadControl(allocator, 50000, 2000, false, map);
        ExoPlayerBuilder playerBuilder = new ExoPlayerBuilder(this, renderersFactory);
        g6.d.s(!playerBuilder.z);
        playerBuilder.f = new b1.BuilderSupplier(0, loadControl);
        l1.DefaultMediaSourceFactory mediaSourceFactory = new l1.DefaultMediaSourceFactory(new r1.a_2(this), new t1.DefaultExtractorsFactory());
        mediaSourceFactory.b = playbackDataSourceFactory;
        DelegateFactoryLoader mediaSourceFactoryDelegate = mediaSourceFactory.a;
        if (playbackDataSourceFactory != mediaSourceFactoryDelegate.d) {
            mediaSourceFactoryDelegate.d = playbackDataSourceFactory;
            mediaSourceFactoryDelegate.b.clear();
            mediaSourceFactoryDelegate.c.clear();
        }
        g6.d.s(!playerBuilder.z);
        playerBuilder.d = new b1.BuilderSupplier(1, mediaSourceFactory);
        g6.d.s(!playerBuilder.z);
        playerBuilder.z = true;
        player = new ExoPlayerImpl(playerBuilder);
        final String audioLanguage = options.optString("audioLanguage", "en");
        final String subtitlePreference = options.optString("subtitlePreference", "auto");

        ExoPlayerImpl trackPlayer = player;
        Parameters initialTrackSelector = trackPlayer.I();
        o1.ParametersBuilder trackSelectionBuilder = new o1.ParametersBuilder(initialTrackSelector);
        // "any" passes null here, and the default when the option is absent is "en".
        trackSelectionBuilder.g(audioLanguage.equals("any") ? null : audioLanguage);
        // The boolean sent for track type 3 is true only for "off". Any value other than "auto" or
        // "off" is passed on the next line as a language string; "auto" and "off" pass null.
        trackSelectionBuilder.l(3, subtitlePreference.equals("off"));
        trackSelectionBuilder.i(!subtitlePreference.equals("auto") && !subtitlePreference.equals("off") ? subtitlePreference : null);
        trackPlayer.V(trackSelectionBuilder.a());
        playbackStarted = false;
        ExoPlayerImpl listenedPlayer = player;
        String currentPlaybackId = this.playbackId;
        // The listener keeps the player and playbackId as they are at this moment, so events from
        // a replaced player still carry their own id.
        listenedPlayer.m.b(new OurTvPlayerListener(this, listenedPlayer, currentPlaybackId, subtitlePreference, audioLanguage, options));
        playerView.setPlayer(player);
        playerView.setVisibility(View.VISIBLE);
        setImmersive(true);
        playerView.requestFocus();
        String nextTitle = options.optString("title").trim();
        String subtitle = options.optString("subtitle").trim();
        // The title reads "title · subtitle" when both are present and just the title when the
        // subtitle is blank. A blank title leaves the view empty even if a subtitle exists.
        titleView.setText(nextTitle.isEmpty() ? "" : subtitle.isEmpty() ? nextTitle : nextTitle + " · " + subtitle);
        String nextEpisode = options.optString("next").trim();
        nextButton.setVisibility(nextEpisode.isEmpty() ? View.GONE : View.VISIBLE);
        nextButton.setContentDescription(nextEpisode.isEmpty() ? null : "Next episode: " + nextEpisode);
        autoNext = options.optBoolean("autoNext");
        nextEpisodeDismissed = false;
        hideCreditsPanel();
        nextEpisodeButton.setContentDescription(nextEpisode.isEmpty() ? null : "Next episode: " + nextEpisode);
        mainHandler.removeCallbacks(showNextRunnable);
        // The next-episode ticker starts one second in, and only when a next title is given.
        if (!nextEpisode.isEmpty()) mainHandler.postDelayed(showNextRunnable, 1000);
        skipSegments = CastCommands.sanitizeSkips(options.optJSONArray("skips"));
        creditsStartMs = -1L;
        // Only the first credits segment with a start above 0 sets creditsStartMs; later ones are
        // ignored.
        for (int index = 0; index < skipSegments.length(); index++) {
            JSONObject segment = skipSegments.getJSONObject(index);
            if ("credits".equals(segment.optString("kind")) && segment.optLong("startMs") > 0) {
                creditsStartMs = segment.optLong("startMs");
                break;
            }
        }
        lastSkipShownMs = -2L;
        hideSkipIntroButton();
        mainHandler.removeCallbacks(showSkipRunnable);
        // The skip ticker starts only when at least one sanitized segment exists.
        if (skipSegments.length() > 0) mainHandler.postDelayed(showSkipRunnable, 1000);
        // On TV, a loading overlay covers the player. Unless clearLoadingOverlay runs first, the
        // 45-second timeout runnable fires.
        if (TvCastHelper.isTvDevice(this)) {
            loadingOverlay = new LoadingOverlay(this, "OurTv", titleView.getText().toString());
            loadingOverlay.setStatus("Starting the video…");
            rootLayout.addView(loadingOverlay.root, new FrameLayout.LayoutParams(-1, -1));
            mainHandler.postDelayed(loadingTimeoutRunnable, 45000);
        }

        ExoPlayerImpl sourcePlayer = player;
        TimestampHolder alwaysNull = new TimestampHolder();
        List emptyStaticMetadata = Collections.EMPTY_LIST;
        BundledExtractorsAdapter sliceExtractorFactory = new BundledExtractorsAdapter(new u0.DefaultExtractorsFactory());
        LiveConfiguration targetLiveOffsetController = LiveConfiguration.a;
        JSONArray subtitleGroups = options.optJSONArray("subtitles");
        ArrayList chosenSubtitleTracks = new ArrayList();
        // At most 100 sidecar subtitles are taken, each an https URL without user info. The type
        // comes from the lowercased path, so "/a/EN.VTT" gives text/vtt, ".ass" or ".ssa" gives
        // text/x-ssa, and anything else is treated as SubRip.
        for (int groupIndex = 0; subtitleGroups != null && groupIndex < subtitleGroups.length() && chosenSubtitleTracks.size() < 100; groupIndex++) {
            JSONObject subtitleTrack = subtitleGroups.optJSONObject(groupIndex);
            if (subtitleTrack != null) {
                Uri subtitleUri = Uri.parse(subtitleTrack.optString("url"));
                if ("https".equals(subtitleUri.getScheme()) && subtitleUri.getUserInfo() == null) {
                    String subtitlePath = subtitleUri.getPath() == null ? "" : subtitleUri.getPath().toLowerCase(Locale.ROOT);
                    String subtitleType = subtitlePath.endsWith(".vtt") ? "text/vtt" : subtitlePath.endsWith(".ass") || subtitlePath.endsWith(".ssa") ? "text/x-ssa" : "application/x-subrip";
                    // The language defaults to "und", and the label defaults to the language code.
                    String languageCode = subtitleTrack.optString("lang", "und");
                    androidx.fragment.app.j0_2 subtitleConfig = new androidx.fragment.app.j0_2();
                    subtitleConfig.g = subtitleUri;
                    subtitleConfig.h = u0.MimeTypes.n(subtitleType);
                    subtitleConfig.i = languageCode;
                    subtitleConfig.j = subtitleTrack.optString("label", languageCode);
                    chosenSubtitleTracks.add(new SubtitleConfiguration(subtitleConfig));
                }
            }
        }
        t5.ImmutableList parsedSubtitleTracks = t5.ImmutableList.k(chosenSubtitleTracks);
        u0.LocalConfiguration mediaItem = new u0.LocalConfiguration(uri, null, null, emptyStaticMetadata, parsedSubtitleTracks, -9223372036854775807L);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource("", new u0.ClippingConfiguration(alwaysNull), mediaItem, sliceExtractorFactory, u0.DrmSessionManager.B, targetLiveOffsetController);

        t5.RegularImmutableList mediaSources = t5.ImmutableList.o(mediaSource);
        sourcePlayer.d0();
        // The single progressive source is passed to the player's internals. Its queue is then
        // rebuilt, with a fresh shuffle order sized to the new entries.
        ArrayList mediaSourceList = new ArrayList();
        for (int index = 0; index < mediaSources.j; index++) {
            mediaSourceList.add(sourcePlayer.r.d((ProgressiveMediaSource) mediaSources.get(index)));
        }
        sourcePlayer.d0();
        sourcePlayer.B(sourcePlayer.p0);
        sourcePlayer.x();
        sourcePlayer.J++;
        ArrayList queueEntries = sourcePlayer.p;
        queueEntries.clear();
        ArrayList preparedQueueEntries = new ArrayList();
        for (int index = 0; index < mediaSourceList.size(); index++) {
            MediaSourceListHolder queueEntry = new MediaSourceListHolder((l1.BaseMediaSource) mediaSourceList.get(index), sourcePlayer.q);
            preparedQueueEntries.add(queueEntry);
            queueEntries.add(index, new b1.MediaSourceHolderSnapshot(queueEntry.b, queueEntry.a));
        }
        l1.DefaultShuffleOrder currentQueueOrder = sourcePlayer.Q;
        int addedQueueItemCount = preparedQueueEntries.size();
        sourcePlayer.Q = new l1.DefaultShuffleOrder(new Random(currentQueueOrder.a.nextLong())).a(addedQueueItemCount);
        n1_2 timeline = new n1_2(queueEntries, sourcePlayer.Q);
        int windowCount = timeline.d;
        if (!timeline.p() && windowCount <= 0) {
            throw new q5.IllegalSeekPositionException();
        }
        PlaybackInfo updatedQueueState = sourcePlayer.L(sourcePlayer.p0, timeline, sourcePlayer.M(timeline, 0, position));
        // The new state stays 1 when the updated info's e field is 1. Otherwise it is 4 when the
        // timeline is empty or has no windows, and 2 when there is something to load.
        int playbackState = updatedQueueState.e == 1 ? 1 : (timeline.p() || windowCount <= 0) ? 4 : 2;
        PlaybackInfo preparedQueueState = ExoPlayerImpl.K(updatedQueueState, playbackState);
        ExoPlayerImplInternal playbackRequests = sourcePlayer.l;
        long startPositionMs = Util.M(position);
        l1.DefaultShuffleOrder newQueueOrder = sourcePlayer.Q;
        // The start position goes to the playback thread with the prepared entries and the new
        // shuffle order, after conversion through Util.M.
        playbackRequests.n.b(17, new MediaSourceListUpdateMessage(preparedQueueEntries, newQueueOrder, 0, startPositionMs)).b();
        boolean isNewPlaybackPeriod = !sourcePlayer.p0.b.a.equals(preparedQueueState.b.a) && !sourcePlayer.p0.a.p();
        sourcePlayer.b0(preparedQueueState, 0, isNewPlaybackPeriod, 4, sourcePlayer.y(preparedQueueState), -1, false);
        // The caption style is applied after the media is set, using the "captions" options
        // object, or the defaults when it is absent.
        applyCaptionStyle(options.optJSONObject("captions"));
        double requestedSpeed = options.optDouble("speed", 1.0);
        // Only speeds from 0.5 to 2.0 other than 1.0 are applied, so 1.25 changes the speed while
        // 2.5 or a missing value leaves it unchanged.
        if (requestedSpeed >= 0.5 && requestedSpeed <= 2.0 && requestedSpeed != 1.0) {
            ExoPlayerImpl speedPlayer = player;
            u0.PlaybackParameters speedChange = speedPlayer.E();
            speedPlayer.T(new u0.PlaybackParameters((float) requestedSpeed, speedChange.b));
        }
        player.O();
        ExoPlayerImpl playWhenReadyPlayer = player;
        playWhenReadyPlayer.d0();
        playWhenReadyPlayer.a0(1, true);
        mainHandler.removeCallbacks(autoHideRunnable);
        // The auto-hide ticker is started again for 10 seconds after every new video.
        mainHandler.postDelayed(autoHideRunnable, 10000);
    }

    public final void playNextEpisode() {
        // Without a player nothing happens, and no "next" event is sent.
        if (player == null) return;
        mainHandler.removeCallbacks(showNextRunnable);
        hideCreditsPanel();
        mainHandler.removeCallbacks(showSkipRunnable);
        hideSkipIntroButton();
        ExoPlayerImpl nextPlayer = player;
        nextPlayer.d0();
        // The current player is paused but not released; the next playVideo call releases it
        // before building a new one.
        nextPlayer.a0(1, false);
        // The title shows a searching message, and the next button is hidden until a later
        // playVideo call shows it again.
        titleView.setText("Finding the next episode…");
        nextButton.setVisibility(View.GONE);
        nextButton.setContentDescription(null);
        sendPlayerEvent("next", null);
    }
}
