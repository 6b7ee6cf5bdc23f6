/*
 * Hosts a full-screen WebView that opens a streaming provider's page for a guide slot and, when
 * the bundled player script loads and the slot is current, calls that script repeatedly until the
 * video reaches the guide position. onCreate checks the intent extras, builds the views and
 * configures the WebView, then calls startLoad, which schedules either a GuideSeekTask or a
 * fallback task. The generation counter is shared state: startLoad, backToGuide, onPause and
 * onDestroy increment it, and tryGuideSeek drops any call that carries an older value. All timed
 * work runs on the main-looper handler. On Pluto TV devices, remote keys are turned into
 * runPlayerScript calls.
 */
package com.normerel.app;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.BackPressHandler;

import app.playback2.PlayerClickListener;
import app.playback2.WebPlayerTask;
import app.playback2.WebPlayerCallback;
import app.playback2.PlaybackStateCallback;
import app.playback2.GuideSeekTask;
import app.playback2.WebPlayerTouchListener;
import app.playback2.ScriptResultCallback;
import app.playback2.WebPlayerPageTask;
import app.playback2.LoadingOverlay;
import app.playback2.WebViewUserAgent;
import app.playback2.ProviderUrlValidator;
import app.playback2.ResumeUtils;
import app.playback2.TvCastHelper;
import app.playback2.DisneyLinks;
import app.playback2.ConnectWebViewClient;
import app.playback2.ConnectChromeClient;


import popup.PopupHost;

import util.TextHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cast2.CastHelper;

/**
 * WebView playback screen: loads the provider's own watch page and, when a
 * guide slot is given, moves its video to the guide position through the
 * injected player script.
 */
public final class WebPlayerActivity extends ComponentActivity {
    /**
     * Intent extra keys for the number of parts the program is split into, which part this is, and
     * a fractional story start; onCreate clamps all three before use.
     */
    private static final String EXTRA_PARTS = "parts";
    private static final String EXTRA_PART = "part";
    private static final String EXTRA_STORY_START = "storyStart";
    /**
     * Immersive full-screen flags, reapplied in onCreate, onWindowFocusChanged and
     * enterFullscreen.
     */
    private static final int UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN;
    /**
     * Set only on Pluto TV devices. backToGuide and onDestroy clear it only while it still points
     * at this instance, so a newer instance's handle survives.
     */
    public static volatile WebPlayerActivity activeInstance;
    /**
     * Every timer and task in this activity is posted here, which lets onDestroy cancel them all
     * with one call.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public WebView webView;
    public FrameLayout root;
    public LoadingOverlay loadingOverlay;
    public TextView statusLabel;
    public TextView overlayText;
    public Button guideButton;
    public String service;
    public String link;
    public String webPlayerScript;
    public View captureView;
    /**
     * Slot bounds in epoch milliseconds. A start of 0 means no guide slot was given, which skips
     * the slot checks and the end timer in onCreate.
     */
    public long slotStartMs;
    public long slotEndMs;
    public JSONArray timelineParts;
    public int minutes;
    public boolean backgrounded;
    public boolean finished;
    public int partCount;
    public double storyStart;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public PopupHost popupHost;
    public boolean pendingReload;
    public int errorCount;
    public boolean checkInProgress;
    /**
     * A single reused instance, so showGuideButton can remove the pending hide before posting it
     * again.
     */
    public final WebPlayerTask hideGuideTask = new WebPlayerTask(this, 10);

    public final WebPlayerPageTask tvCheckTask = new WebPlayerPageTask(this, 0);

    public final String sessionId = UUID.randomUUID()
        .toString();

    /**
     * Rounds to whole seconds and clamps negatives to zero; for example, 3725.4 becomes 3725,
     * which is 1 hour, 62 % 60 = 2 minutes and 5 seconds, giving "1:02:05".
     */
    public static String formatClock(double seconds) {
        long total = Math.max(0, Math.round(seconds));
        return String.format(Locale.US, "%d:%02d:%02d", total / 3600, total / 60 % 60, total % 60);
    }

    /**
     * The literal is on the left side of each equals call, so a null key is accepted. Any key that
     * is null or unlisted falls through to "Tubi".
     */
    public static String serviceName(String service) {
        if ("adultswim"
            .equals(service)) {
            return "Adult Swim";
        }
        if ("roku"
            .equals(service)) {
            return "The Roku Channel";
        }
        if ("pluto"
                .equals(service)) {
            return "Pluto TV";
        }
        if ("crunchyroll"
            .equals(service)) {
            return "Crunchyroll";
        }
        if ("plex"
                .equals(service)) {
            return "Plex";
        }
        return "Tubi";
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Fast-forward and right map to direction +1, rewind and left map to -1, and the enter,
        // centre and play keys toggle playback. Every other key goes straight to default handling.
        int code = event.getKeyCode();
        int direction = 0;
        boolean toggle = false;
        switch (code) {
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = 1;
                break;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = -1;
                break;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                toggle = true;
                break;

            default:
                return super.dispatchKeyEvent(event);
        }
        // Mapped keys are consumed on both down and up while the page is captured in TV mode and
        // the overlay is gone. Only the first down press, with a repeat count of 0, acts, so
        // holding a key seeks once. The delta is direction × 30 seconds, and the -1 arguments mean
        // "leave unchanged".
        if (captureView != null && tvMode && (loadingOverlay == null || loadingOverlay.dismissed)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                runPlayerScript(direction * 30L, toggle, -1.0, -1, -1.0, new WebPlayerCallback(0, this));
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // Toggles or sets playback, sets the volume and seeks within the current program part.
    public final void runPlayerScript(long seekStreamDelta, boolean toggle, double seekProgramTo, int setPlaying,
            double volume, WebPlayerCallback after) {
        // The script picks the timeline part whose stream range holds currentTime and maps a
        // program time to stream time as streamStart + to − programStart. It then clamps the
        // target to between 0.5 s after the part start and 1 s before the part end. For example,
        // with streamStart 100, duration 600 and at 690, a +30 step aims at 720 but is clamped to
        // 699. It returns [paused, map present but outside any part, program position or -1,
        // program length or -1, volume, readyState ≥ 2].
        String call =
                "(function(by,toggle,to,want,volume){"
                + "var v=document.querySelector('video');if(!v)return null;"
                + "var map=window.__channelloomTimeline,parts=map?map.parts:[],at=v.currentTime,part=null;"
                + "parts.forEach(function(p){if(at>=p.streamStart&&at<p.streamStart+p.duration)part=p;});"
                + "if(toggle||want>=0){if(toggle?v.paused:want===1)v.play();else v.pause();}"
                + "if(volume>=0)v.volume=volume;"
                + "if(part&&(by||to>=0)){var aim=to>=0?part.streamStart+to-part.programStart:at+by;"
                + "at=Math.max(part.streamStart+0.5,Math.min(part.streamStart+part.duration-1,aim));v.currentTime=at;}"
                + "return [v.paused,!!map&&!part,part?part.programStart+at-part.streamStart:-1,"
                + "map?map.programLength:-1,v.volume,v.readyState>=2];})("
                + seekStreamDelta + "," + toggle + "," + seekProgramTo + "," + setPlaying + "," + volume + ")";
        // The result array and the caller's follow-up go to ScriptResultCallback kind 1.
        webView.evaluateJavascript(call, new ScriptResultCallback(this, after, 1));
    }

    /**
     * The finished flag makes repeat calls no-ops. Bumping generation and clearing seekReady make
     * any pending GuideSeekTask return early. Every video is paused and the page's end-stream hook
     * is called if it is defined, then task kinds 1 and 2 follow at 600 and 1500 ms. With no
     * WebView, the activity finishes at once.
     */
    public final void backToGuide() {
        if (isFinishing() || finished) {
            return;
        }
        finished = true;
        generation++;
        seekReady = false;
        if (activeInstance == this) {
            activeInstance = null;
        }
        if (webView == null) {
            finish();
            return;
        }
        webView.evaluateJavascript("document.querySelectorAll('video').forEach(function(v){v.pause()});"
                + "window.__channelloomEndStream&&window.__channelloomEndStream()", null);
        handler.postDelayed(new WebPlayerTask(this, 1), 600);
        handler.postDelayed(new WebPlayerTask(this, 2), 1500);
    }

    /**
     * Each seek callback captures this value, and tryGuideSeek ignores a callback whose value no
     * longer matches.
     */
    public int generation;

    /**
     * One-based part number, clamped in onCreate to the range 1 to partCount.
     */
    public int partIndex;
    public long lastCheckMs;
    public int seekAttempts;

    public boolean seekReady;
    public int pendingCount;
    /**
     * Caps the number of tryGuideSeek rounds in one load. startLoad resets the counter.
     */
    private static final int SEEK_MAX_ATTEMPTS = 600;
    static final String EXTRA_MINUTES = "minutes";

    /**
     * Seeking is attempted only when web-player.js loaded and DisneyLinks.remainingSeconds for the
     * slot start is non-negative. The first load from onCreate (loadRoot true) waits 2000 ms
     * before its first seek, while a resume waits 500 ms. Without seeking, task kind 0 runs after
     * 5000 ms.
     */
    public final void startLoad(boolean loadRoot) {
        generation++;
        seekAttempts = 0;
        pendingCount = 0;
        errorCount = 0;
        seekReady = webPlayerScript != null
                && DisneyLinks.remainingSeconds(slotStartMs, System.currentTimeMillis()) >= 0;
        showStatus(seekReady
                ? (loadRoot
                        ? "Opening " + serviceName(service) + ". It will jump to the guide position once the program starts."
                        : "Catching up to the guide…")
                : "Opening " + serviceName(service) + "…");
        if (seekReady) {
            handler.postDelayed(new GuideSeekTask(this, generation, 2), loadRoot ? 2000 : 500);
        } else {
            handler.postDelayed(new WebPlayerTask(this, 0), 5000);
        }
    }

    public final void runScript(String op, String args, PlaybackStateCallback after) {
        if (webView == null || webPlayerScript == null) {
            return;
        }
        // JSONObject.quote turns op into a JavaScript string literal. args is pasted in unchanged,
        // so callers must pass text that is already valid argument syntax.
        String call = "(" + webPlayerScript + ")(" + JSONObject.quote(op) + "," + args + ")";
        webView.evaluateJavascript(call, after);
    }

    /**
     * Stale generations, a pause, a finished screen or a destroyed WebView stop the loop without
     * any message. Once the slot end has passed, the screen returns to the guide. A negative
     * remaining value calls failSeek(null), which hides the status text.
     */
    public final void tryGuideSeek(int expectedGeneration) {
        if (finished || expectedGeneration != generation || !seekReady || backgrounded || webView == null) {
            return;
        }
        if (slotEndMs > 0) {
            if (System.currentTimeMillis() >= slotEndMs) {
                backToGuide();
                return;
            }
        }
        double remaining = DisneyLinks.remainingSeconds(slotStartMs, System.currentTimeMillis());
        if (remaining < 0) {
            failSeek(null);
            return;
        }
        // Each round counts as one attempt, so the 601st call fails with a hint at the time to
        // skip to.
        if (++seekAttempts > SEEK_MAX_ATTEMPTS) {
            failSeek("Couldn't move " + serviceName(service) + " to the guide position. Skip to about " + ResumeUtils.formatTime((long) Math.max(0, remaining)) + ".");
            return;
        }
        // For example, remaining 754.26, 30 minutes and storyStart 0.5 give "754.3,1800,0.5000".
        String args = String.format(Locale.US, "%.1f,%d,%.4f", remaining, minutes * 60, storyStart);
        runScript("seek", args, new PlaybackStateCallback(this, expectedGeneration, remaining));
    }

    /**
     * Disables further seeking and dismisses the overlay; a null message hides the status text.
     * loadingOverlay is not null-checked because onCreate builds it before startLoad can schedule
     * a seek. Task kind 6 follows after 4 s.
     */
    public final void failSeek(String message) {
        seekReady = false;
        loadingOverlay.dismiss();
        showStatus(message);
        handler.postDelayed(new WebPlayerTask(this, 6), 4000);
    }

    /**
     * Does nothing once the overlay is dismissed, so a second successful seek does not replay the
     * on-air step. Task kind 7 follows after 700 ms.
     */
    public final void onSeekDone() {
        if (loadingOverlay == null || loadingOverlay.dismissed) {
            return;
        }
        loadingOverlay.goOnAir();
        loadingOverlay.setStatus("At the guide position");
        handler.postDelayed(new WebPlayerTask(this, 7), 700);
    }

    /**
     * After the layout call, the probe returns true if any video is playing, has readyState above
     * 2, and has a finite duration over 60 s. That excludes infinite-duration streams and short
     * clips such as ads. The boolean goes to WebPlayerCallback kind 1.
     */
    public final void checkPlaying() {
        if (finished || checkInProgress || webView == null) {
            return;
        }
        runScript("layout", "0,0", null);

        webView.evaluateJavascript("(function(){"
                + "return Array.prototype.some.call(document.querySelectorAll('video'),function(v){"
                + "return !v.paused&&v.readyState>2&&isFinite(v.duration)&&v.duration>60;});})()",
                new WebPlayerCallback(1, this));
    }

    /**
     * Messages starting with "Opening " appear only in the top text and never replace the loading
     * overlay's status. A null message hides the text and leaves the overlay status unchanged.
     */
    public final void showStatus(String text) {
        if (loadingOverlay != null && text != null && !text.startsWith("Opening ")) {
            loadingOverlay.setStatus(text);
        }
        if (overlayText == null) {
            return;
        }
        overlayText.setVisibility(text == null
            ? View.GONE : View.VISIBLE);
        if (text != null) {
            overlayText.setText(text);
        }
    }

    // Shows the guide button again and restarts its hide timer.
    public final void showGuideButton() {
        if (guideButton == null) {
            return;
        }
        // Removing the pending hide first keeps a single timer queued. Cancelling the animation
        // stops an unfinished fade from overriding the alpha reset.
        handler.removeCallbacks(hideGuideTask);
        guideButton.animate().cancel();
        guideButton.setAlpha(1.0F);
        guideButton.setVisibility(View.VISIBLE);
        handler.postDelayed(hideGuideTask, 4000);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = getIntent().getStringExtra("service");
        link = getIntent().getStringExtra("link");
        slotStartMs = getIntent().getLongExtra("slotStart", 0);
        minutes = getIntent().getIntExtra(EXTRA_MINUTES, 0);
        slotEndMs = getIntent().getLongExtra("slotEnd", 0);
        // A guide slot must have started, not yet ended, and last at most a day.
        if (slotStartMs > 0 && (slotEndMs <= slotStartMs
                || slotEndMs - System.currentTimeMillis() <= 0
                || System.currentTimeMillis() < slotStartMs
                || slotEndMs - slotStartMs > 86400000L)) {
            finish();
            return;
        }
        // The checks above guarantee that the slot end is still ahead, so this delay is positive
        // and endTask fires when the slot ends.
        if (slotStartMs > 0) {
            handler.postDelayed(endTask, slotEndMs - System.currentTimeMillis());
        }
        f().a(this, new BackPressHandler(this, 6));
        // partCount is clamped to the range 1 to 4. A passed story start is used only when it is
        // within [0, 1); otherwise it becomes (partIndex − 1) / partCount, so part 3 of 4 gives
        // 0.5.
        partCount = Math.min(4, Math.max(1, getIntent().getIntExtra(EXTRA_PARTS, 1)));
        partIndex = Math.min(partCount, Math.max(1, getIntent().getIntExtra(EXTRA_PART, 1)));
        double passedStart = getIntent().getDoubleExtra(EXTRA_STORY_START, -1);
        storyStart = passedStart >= 0 && passedStart < 1
            ? passedStart : (double) (partIndex - 1)
                / partCount;
        // An invalid provider URL closes the screen before any WebView is created.
        if (!ProviderUrlValidator.isValidProviderUrl(service, link)) {
            finish();
            return;
        }
        // Reads at most 1000000 via TextHelpers.readAll. Any failure leaves the script null, which
        // makes runScript a no-op and turns off guide seeking in startLoad.
        try (InputStream in = getAssets().open("web-player.js")) {
            webPlayerScript
                    = new String(TextHelpers.readAll(in, 1000000), StandardCharsets.UTF_8);
        } catch (Exception e) {
            webPlayerScript = null;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        overlayText = new TextView(this);
        overlayText.setTextColor(Color.WHITE);
        overlayText.setTextSize(13);
        overlayText.setBackgroundColor(Color.argb(170, 0, 0, 0));
        overlayText.setPadding(28, 12, 28, 12);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textParams.setMargins(24, 28, 24, 24);
        root.addView(overlayText, textParams);
        loadingOverlay = new LoadingOverlay(this, serviceName(service), getIntent().getStringExtra("name"));
        loadingOverlay.setStatus("Loading " + serviceName(service) + "…");
        loadingOverlay.setSubtitle("Tap to show the page");
        loadingOverlay.root.setOnClickListener(new PlayerClickListener(this, 0));
        root.addView(loadingOverlay.root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Task kind 4 runs 25 s after creation.
        handler.postDelayed(new WebPlayerTask(this, 4), 25000);
        guideButton = new Button(this, null, 0, android.R.style.Widget_Material_Button_Borderless);
        guideButton.setText("‹  Guide");
        guideButton.setAllCaps(false);
        guideButton.setTextColor(Color.WHITE);
        guideButton.setTextSize(15);
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(Color.argb(170, 0, 0, 0));
        pill.setCornerRadius(60);
        guideButton.setBackground(pill);
        // Converts 16 dp to pixels for the button padding and margins; the minimum height uses 44
        // dp the same way.
        int edge = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        guideButton.setPadding(edge, 0, edge, 0);
        guideButton.setMinHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics())));
        guideButton.setContentDescription("Back to the guide");
        guideButton.setOnClickListener(new PlayerClickListener(this, 1));
        FrameLayout.LayoutParams gp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        gp.setMargins(edge, edge, edge, edge);
        root.addView(guideButton, gp);
        showGuideButton();
        setContentView(root);
        getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);
        // Enables JavaScript, DOM storage and autoplay without a gesture. Blocks file and content
        // URLs and any mixed content.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Every service except Pluto gets the Chrome user agent.
        if (!"pluto"
                .equals(service)) {
            WebViewUserAgent.applyChromeUserAgent(settings);
        }
        // Each document-start script is read from assets only when CastHelper reports the feature
        // and is passed to n3.WebViewCompat.a with one origin. Failures are ignored, so the page
        // still loads without it.
        if ("adultswim"
            .equals(service) && CastHelper.hasFeature("DOCUMENT_START_SCRIPT")) {
            try (InputStream in = getAssets().open("adultswim-session.js")) {
                n3.WebViewCompat
                    .a(webView,
                        new String(TextHelpers.readAll(in, 1000000), StandardCharsets.UTF_8),
                        Collections.singleton("https://www.adultswim.com"));
            } catch (Exception ignored) {
            }
        }
        if ("crunchyroll"
            .equals(service) && CastHelper.hasFeature("DOCUMENT_START_SCRIPT")) {
            try (InputStream in = getAssets().open("crunchyroll-stream.js")) {
                n3.WebViewCompat
                    .a(webView,
                        new String(TextHelpers.readAll(in, 1000000), StandardCharsets.UTF_8),
                        Collections
                                .singleton("https://www.crunchyroll.com"));
            } catch (Exception ignored) {
            }
        }
        // TV mode is enabled only for Pluto on a TV device. It schedules tvCheckTask after 500 ms,
        // posts tvPollTask immediately and publishes this instance.
        if ("pluto"
            .equals(service)
            && TvCastHelper.isTvDevice(this)) {
            tvMode = true;
            handler.postDelayed(tvCheckTask, 500);
            activeInstance = this;
            handler.post(tvPollTask);
        }
        if ("pluto"
            .equals(service) && CastHelper.hasFeature("DOCUMENT_START_SCRIPT")) {
            try (InputStream in = getAssets().open("pluto-timeline.js")) {
                n3.WebViewCompat
                    .a(webView,
                        new String(TextHelpers.readAll(in, 1000000), StandardCharsets.UTF_8),
                        Collections.singleton("https://pluto.tv"));
            } catch (Exception ignored) {
            }
        }
        // Accepts first- and third-party cookies. onPause and onDestroy flush them to storage.
        CookieManager.getInstance()
            .setAcceptCookie(true);
        CookieManager.getInstance()
            .setAcceptThirdPartyCookies(webView, true);
        webView.setOnTouchListener(new WebPlayerTouchListener(this));
        webView.setWebViewClient(new ConnectWebViewClient(this, 4));
        // Only Adult Swim may open extra windows, and popupHost is created for them.
        if ("adultswim"
            .equals(service)) {
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            popupHost = new PopupHost(this, 6);
        }
        webView.setWebChromeClient(new ConnectChromeClient(2, this));
        // Task kind 8 runs on its own thread named web-player-link, while startLoad and task kind
        // 9 (after 2 s) run on the main thread.
        new Thread(new WebPlayerTask(this, 8), "web-player-link").start();
        startLoad(true);
        handler.postDelayed(new WebPlayerTask(this, 9), 2000);
    }

    /**
     * Bumps generation and removes every handler callback, including endTask, then dismisses any
     * popup dialog. The WebView is destroyed and nulled, so runScript, checkPlaying and onResume
     * return early afterwards.
     */
    @Override
    public final void onDestroy() {
        if (activeInstance == this) {
            activeInstance = null;
        }
        generation++;
        handler.removeCallbacksAndMessages(null);
        if (popupHost != null) {
            Dialog dialog = popupHost.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        if (webView != null) {
            CookieManager.getInstance()
                .flush();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Marks the screen as backgrounded and invalidates pending seeks before pausing the videos and
     * the WebView; onResume uses the flag to restart.
     */
    @Override
    public final void onPause() {
        super.onPause();
        backgrounded = true;
        generation++;
        seekReady = false;
        CookieManager.getInstance()
            .flush();
        if (webView != null) {
            webView.evaluateJavascript("document.querySelectorAll('video').forEach(function(v){v.pause()})", null);
            webView.onPause();
        }
    }

    /**
     * If the slot ended while away, the screen returns to the guide. Only after a real pause does
     * it replay videos that have data (readyState > 0) and restart seeking with the shorter 500 ms
     * delay.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (webView == null || finished) {
            return;
        }
        if (slotEndMs > 0 && System.currentTimeMillis() >= slotEndMs) {
            backToGuide();
            return;
        }
        webView.onResume();
        if (backgrounded) {
            backgrounded = false;
            webView.evaluateJavascript("document.querySelectorAll('video').forEach(function(v){if(v.readyState>0)v.play()})",
                    null);
            startLoad(false);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can come back after the system bars were shown, so the flags are set again.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);
        }
    }

    /**
     * Set only in onCreate for Pluto on a TV device; dispatchKeyEvent intercepts keys only while
     * it is true.
     */
    public boolean tvMode;

    public final WebPlayerPageTask tvPollTask = new WebPlayerPageTask(this, 1);

    public final WebPlayerTask watchdogTask = new WebPlayerTask(this, 11);

    // Posted to fire at the end of the guide slot.
    public final WebPlayerTask endTask = new WebPlayerTask(this, 12);

    // The last answer of the player script, and the program position it reported or a seek set.
    public JSONArray playerState;
    public long positionMs;
    // Raised while WebPlayerCallback dispatches its synthetic tap.
    public boolean syntheticTouch;
    public boolean landscapeApplied;
    /**
     * Set by enterFullscreen, which also reapplies the immersive flags.
     */
    public boolean fullscreenActive;

    public final void enterFullscreen() {
        fullscreenActive = true;
        getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);
    }
}
