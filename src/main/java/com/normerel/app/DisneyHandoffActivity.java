/*
 * Runs a guide join for Disney+ behind a full-screen loading overlay, hidden from the user.
 * onCreate checks the slot bounds, part numbers and link from the Intent, then loads the player
 * script asset. loadPlayer builds a WebView under the overlay. seekPlayback, pollSaveStatus and
 * checkSavedResult run that script and page globals through evaluateJavascript, and their replies
 * come back through callback objects. restartSavePass may rebuild the WebView once for a second
 * pass. Every path ends in finishWithResult, which reports the watched seconds or the from-start
 * flag. The main-thread handler, the finished flag and passState.passNumber are shared by all
 * steps, and late callbacks check them to see whether they are stale.
 */
package com.normerel.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.PostedTask;
import androidx.activity.ComponentActivity;
import androidx.fragment.app.BackPressHandler;

import app.cast2.CastHelper;
import app.playback2.ConnectWebViewClient;
import app.playback2.DisneyLinks;
import app.playback2.DisneyHandoffTask;
import app.playback2.HandoffChromeClient;
import app.playback2.LoadingOverlay;
import playback.PassState;
import app.playback2.PlaybackSyncCallback;
import app.playback2.PositionCallback;
import app.playback2.SavedPositionCallback;
import app.playback2.ViewActionListener;
import app.playback2.WebViewUserAgent;
import util.TextHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

/**
 * Silent WebView handoff behind a loading screen.
 *
 * The loading overlay covers the player while the WebView seeks to where the
 * show is in the guide's time slot. When Disney+ hasn't saved the position,
 * the WebView is rebuilt for one more save pass.
 */
public final class DisneyHandoffActivity extends ComponentActivity {
    /**
     * Holds the WebView at child index 0, under loadingView, so the overlay stays on top of the
     * player.
     */
    public FrameLayout rootLayout;
    public FrameLayout loadingView;
    public LoadingOverlay loadingOverlay;
    public WebView webView;
    public String linkUrl;
    public String linkKey;
    public boolean finished;
    /**
     * Incremented on each pollSaveStatus call and sent to the page script as the attempt number.
     */
    public int saveAttempts;
    /**
     * Counts seekPlayback calls made while polling is not paused; restartSavePass resets it to
     * zero.
     */
    public int pollCount;
    /**
     * Compared against System.currentTimeMillis, so slotStart and slotEnd are epoch milliseconds.
     */
    public long slotStart;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 means there is no result; finishWithResult reports it only when it is >= 0 and the pass
     * is confirmed.
     */
    public long watchedSeconds = -1;
    public long pollStartTime;
    public long lastSeekTime;
    /**
     * Used by restartSavePass to keep the overall timeout at 150 s from creation.
     */
    public final long startTime = System.currentTimeMillis();
    public final DisneyHandoffTask timeoutTask = new DisneyHandoffTask(this, 0);
    public long slotEnd;
    public boolean fromStart;
    public String playerScript;
    public int partCount = 1;
    public int partIndex = 1;
    /**
     * passNumber is the pass generation: 1 for the first load, 2 after one restart, and never more
     * than 2.
     */
    public PassState passState;
    public final long elapsedBaseMillis = SystemClock.elapsedRealtime();
    /**
     * Lets logPass skip a step that is the same as the one logged just before it.
     */
    public String lastPassLabel = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkUrl = getIntent().getStringExtra("link");
        slotStart = getIntent().getLongExtra("slotStart", 0);
        linkKey = linkUrl != null ? DisneyLinks.extractPlayId(linkUrl) : null;
        // Clamped to 1..4; for example parts=7 gives 4 and parts=0 gives 1.
        partCount = Math.max(1, Math.min(4, getIntent().getIntExtra("parts", 1)));
        // Clamped to 1..partCount; part=5 with partCount 3 gives 3.
        partIndex = Math.max(1, Math.min(partCount, getIntent().getIntExtra("part", 1)));
        slotEnd = getIntent().getLongExtra("slotEnd", 0);
        long budget = slotEnd - System.currentTimeMillis();
        // Rejects a slot whose end is not after its start, a slot that has already ended, and a
        // slot longer than 24 h (86,400,000 ms).
        if (slotEnd <= slotStart || budget <= 0 || slotEnd - slotStart > 24 * 60 * 60 * 1000) {
            finish();
            return;
        }
        // The timeout fires after 150 s, or sooner if the slot ends first; a slot ending in 90 s
        // gives a 90000 ms delay.
        handler.postDelayed(timeoutTask, Math.min(150000, slotEnd - System.currentTimeMillis()));
        f().a(this, new BackPressHandler(this, 1));
        if (linkKey == null) {
            finish();
            return;
        }
        passState = new PassState();
        passState.passNumber = 1;
        // Passes 1000000 as the read limit. If the read fails, finishWithResult runs while
        // watchedSeconds is still -1, so no RESULT_OK is set.
        try (InputStream in = getAssets().open("disney-player.js")) {
            playerScript = new String(TextHelpers.readBytes(in, 1000000), StandardCharsets.UTF_8);
        } catch (Exception e) {
            finishWithResult();
            return;
        }
        // A negative value ends the handoff with no result.
        if (DisneyLinks.remainingSeconds(slotStart, System.currentTimeMillis()) < 0) {
            finishWithResult();
            return;
        }
        // For the first part, a value under 60 skips the WebView: fromStart makes finishWithResult
        // report 0 seconds with fromStart true, as long as the slot is still current.
        if (partIndex == 1 && DisneyLinks.remainingSeconds(slotStart, System.currentTimeMillis()) < 60) {
            fromStart = true;
            finishWithResult();
            return;
        }
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFF000000);
        String channelName = getIntent().getStringExtra("name");
        loadingOverlay = new LoadingOverlay(this, "Disney+", channelName);
        loadingOverlay.setStatus("Loading Disney+…");
        loadingOverlay.setSubtitle("Tap to cancel this guide join");
        loadingView = loadingOverlay.root;
        loadingView.setOnClickListener(new ViewActionListener(1, this));
        rootLayout.addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        // Runs after setContentView, because loadPlayer adds its WebView to rootLayout.
        loadPlayer();
    }

    @Override
    public final void onDestroy() {
        // Set before cleanup so that loadPlayer, seekPlayback, the poll methods and
        // finishWithResult return early if they are called later.
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
        super.onDestroy();
    }

    /**
     * True at or after slotEnd, or before slotStart.
     */
    public final boolean isOutsideSlot() {
        return System.currentTimeMillis() >= slotEnd || System.currentTimeMillis() < slotStart;
    }

    public final void logPass(String step) {
        if (step.equals(lastPassLabel)) {
            return;
        }
        lastPassLabel = step;
        long now = SystemClock.elapsedRealtime();
        int number = passState != null ? passState.passNumber : 1;
        // For example, it logs "1234 ms pass 2 load", timed from elapsedBaseMillis.
        Log.i("OurTvDisney", (now - elapsedBaseMillis) + " ms pass " + number + " " + step);
    }

    public final void loadPlayer() {
        if (finished) return;
        if (isOutsideSlot()) {
            // Clears any result so finishWithResult leaves RESULT_OK unset.
            watchedSeconds = -1;
            finishWithResult();
            return;
        }
        // Each pass gets a new WebView. The same instance is handed to the chrome client and the
        // delayed task.
        WebView current = new WebView(this);
        webView = current;
        rootLayout.addView(current, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        if (CastHelper.hasFeature("DOCUMENT_START_SCRIPT")) {
            for (String asset : new String[]{"disney-muted.js", "disney-heartbeat.js", "disney-saved.js"}) {
                try (InputStream in = getAssets().open(asset)) {
                    n3.WebViewCompat.a(webView,
                            new String(TextHelpers.readBytes(in, 1000000), StandardCharsets.UTF_8),
                            Collections.singleton("https://www.disneyplus.com"));
                } catch (Exception ignored) {
                    // A script that can't be read is skipped.
                }
            }
        }
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        WebViewUserAgent.applyChromeUserAgent(s);
        CookieManager.getInstance().setAcceptCookie(true);
        // This flow accepts third-party cookies; the connect activities refuse them.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new ConnectWebViewClient(this, 1));
        webView.setWebChromeClient(new HandoffChromeClient(this, current));
        logPass("load");
        webView.loadUrl(linkUrl, WebViewUserAgent.requestedWithHeaders);
        PostedTask ensureRan = new PostedTask(this, 7, current);
        // A PostedTask is scheduled 800 ms after the load starts, holding this pass's WebView.
        handler.postDelayed(ensureRan, 800);
    }

    /**
     * Returns 0 unless the story has more than one part and a known length. A storyStart extra in
     * [0,1) is used as the fraction; otherwise the fraction is (partIndex-1)/partCount. For
     * example, 3 parts, part 2 and 3600 s give 1200, and storyStart 0.5 gives 1800.
     */
    public final double computeSeekStart() {
        double userStart = getIntent().getDoubleExtra("storyStart", -1);
        if (partCount > 1 && storyDuration > 0) {
            double fraction = userStart >= 0 && userStart < 1 ? userStart : (partIndex - 1) / (double) partCount;
            return Math.floor(fraction * storyDuration);
        }
        return 0;
    }

    /**
     * -1 means the length is not known yet. While it is not positive in a multi-part story,
     * seekPlayback asks the script for the length and does not seek.
     */
    public double storyDuration = -1;

    /** Runs the seek step for the pass it was posted in; a later pass ignores it. */
    public final void runHandoffStep(int generation) {
        if (passState != null && passState.passNumber == generation) {
            seekPlayback();
        }
    }

    public final void seekPlayback() {
        if (finished || webView == null) {
            return;
        }
        if (isOutsideSlot()) {
            watchedSeconds = -1;
            finishWithResult();
            return;
        }
        double remaining = DisneyLinks.remainingSeconds(slotStart, System.currentTimeMillis());
        if (remaining < 0) {
            finishWithResult();
            return;
        }
        // Short-circuit evaluation means pollCount only goes up while polling is not paused; the
        // 61st counted call ends the handoff.
        if (!pollingPaused && ++pollCount > 60) {
            finishWithResult();
            return;
        }
        WebView wv = webView;
        wv.evaluateJavascript("document.querySelectorAll('video').forEach(function(v){v.muted=true})", null);
        // !(x > 0) is also true for NaN, so a NaN length leads to another length request.
        if (partCount > 1 && !(storyDuration > 0)) {
            wv.evaluateJavascript("(" + playerScript + ")(\"length\")",
                    new PositionCallback(this, wv, 0));
            return;
        }
        double start = computeSeekStart();
        // For example, start 1200 and remaining 300 give a seek of 1510.0. Locale.US keeps '.' as
        // the decimal separator in the script call.
        double seek = start + (remaining + 10);
        long seekTime = System.currentTimeMillis();
        // The script text is wrapped as a function expression and called with ("seek", value). The
        // send time goes to the callback with it.
        wv.evaluateJavascript(
                "(" + playerScript + ")(\"seek\"," + String.format(Locale.US, "%.1f", seek) + ")",
                new PlaybackSyncCallback(this, wv, seek, seekTime));
    }

    public final void pollSaveStatus() {
        if (finished || webView == null) return;
        if (isOutsideSlot()) {
            watchedSeconds = -1;
            finishWithResult();
            return;
        }
        WebView wv = webView;
        // Both evaluations go to the same view. The attempt number is fixed before they are sent,
        // so the reply can be matched to this poll.
        int attempt = ++saveAttempts;
        lastSaveCheckTime = System.currentTimeMillis();
        wv.evaluateJavascript("JSON.stringify(window.__channelloomSocket||null)",
                new PositionCallback(this, wv, 1));
        // Yields the string 'missing' when the page has not defined the save-check function.
        // linkKey is placed inside a JavaScript string literal.
        wv.evaluateJavascript("window.__channelloomDisneySaved?window.__channelloomDisneySaved(\""
                        + linkKey + "\"," + attempt + "):'missing'",
                new SavedPositionCallback(this, wv, attempt, 1));
    }

    public long lastSaveCheckTime;

    public final void checkSavedResult(int attempt) {
        if (finished || webView == null) return;
        if (isOutsideSlot()) {
            watchedSeconds = -1;
            finishWithResult();
            return;
        }
        WebView wv = webView;
        wv.evaluateJavascript("JSON.stringify(window.__channelloomDisneySavedResult)",
                new SavedPositionCallback(this, wv, attempt, 0));
    }

    /**
     * Only one restart is allowed: from pass 2, the handoff ends with no result. Raising
     * passNumber makes runHandoffStep ignore steps still queued from pass 1.
     */
    public final void restartSavePass(String reason) {
        logPass(reason);
        PassState state = passState;
        int passNumber = state.passNumber;
        if (passNumber >= 2) {
            watchedSeconds = -1;
            finishWithResult();
            return;
        }
        state.passNumber = passNumber + 1;
        state.confirmed = false;
        // This also removes timeoutTask, so it is posted again further down.
        handler.removeCallbacksAndMessages(null);
        WebView old = webView;
        // webView is nulled before the old view is destroyed. Callbacks from the old view then see
        // null and return early.
        webView = null;
        old.stopLoading();
        // Writes the first pass's cookies to storage before the next WebView loads.
        CookieManager.getInstance().flush();
        rootLayout.removeView(old);
        old.destroy();
        pollCount = 0;
        retryCount = 0;
        skipCount = 0;
        watchedSeconds = -1;
        pollingPaused = false;
        savePassEnded = false;
        loadingView.setVisibility(View.VISIBLE);
        logPass("starting second save pass");
        loadingOverlay.setStatus("Disney+ didn't save it yet. Setting the guide position again…");
        // The delay is min(startTime+150000, slotEnd) minus now, at least 1 ms. For example, 100 s
        // after creation with the slot ending in 10 min, it is 50000 ms.
        handler.postDelayed(timeoutTask, Math.max(1, Math.min(startTime + 150000, slotEnd) - System.currentTimeMillis()));
        loadPlayer();
    }

    /**
     * Guarded by finished, so it runs only once.
     */
    public final void finishWithResult() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        WebView wv = webView;
        if (wv != null) {
            wv.evaluateJavascript("document.querySelectorAll('video').forEach(function(v){v.pause()})", null);
            CookieManager.getInstance().flush();
        }
        // && binds tighter than ||. RESULT_OK is set when (confirmed, watchedSeconds >= 0 and
        // inside the slot) or (fromStart and inside the slot).
        if (passState != null && passState.confirmed && watchedSeconds >= 0 && !isOutsideSlot()
                || fromStart && !isOutsideSlot()) {
            setResult(RESULT_OK,
                    new Intent().putExtra("seconds", fromStart ? 0 : watchedSeconds).putExtra("fromStart", fromStart));
        }
        finish();
    }

    /**
     * Per-pass counters and flags that restartSavePass resets. pollingPaused also stops pollCount
     * from rising.
     */
    public int retryCount;

    public boolean savePassEnded;

    public int skipCount;

    public boolean pollingPaused;
}
