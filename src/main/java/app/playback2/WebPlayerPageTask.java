/*
 * Runs on the activity's handler. Each run of mode 0 acts once and only when the page has a
 * playing video with known size. Any other mode calls runPlayerScript and posts the same task
 * again a second later, so one started task drives a steady update cycle. Starting it twice
 * doubles the rate, because each instance reposts itself.
 */
package app.playback2;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.normerel.app.WebPlayerActivity;

/**
 * Mode 0 asks the page once to go fullscreen on the video. Any other mode repeats a progress
 * update every second.
 */
public final class WebPlayerPageTask implements Runnable {
    public final int mode;
    public final WebPlayerActivity activity;

    public WebPlayerPageTask(WebPlayerActivity wpActivity, int mode) {
        super();
        this.mode = mode;
        this.activity = wpActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                WebPlayerActivity player = this.activity;
                // Skipped while finishing or destroyed, or when a custom fullscreen view is
                // already showing.
                if (!player.isFinishing() && !player.isDestroyed()) {
                    WebView web = player.webView;
                    if (web != null && player.captureView == null) {
                        // Callback kind 2 gets the script's true or false, JSON-encoded.
                        ValueCallback cb = new WebPlayerCallback(2, this);
                        // Returns false if there is no video with known dimensions or if
                        // fullscreen is already on. Listeners are installed once per page. For 1
                        // second they swallow pointer, touch, mouse and click events, request
                        // fullscreen on pointerup, and stop at the first click.
                        web.evaluateJavascript(
                                "(function(){var v=document.querySelector('video');if(!v||!v.videoWidth||document.fullscreenElement)return false;if(!window.__ourtvPress){window.__ourtvPress=true;var stop=function(e){if(!window.__ourtvPressing)return;e.stopImmediatePropagation();e.preventDefault();if(e.type==='pointerup'){var w=document.querySelector('video');if(w)w.requestFullscreen().catch(function(){});}if(e.type==='click')window.__ourtvPressing=false;};['pointerdown','pointerup','touchstart','touchend','mousedown','mouseup','click'].forEach(function(t){window.addEventListener(t,stop,{capture:true,passive:false});});}window.__ourtvPressing=true;setTimeout(function(){window.__ourtvPressing=false;},1000);return true;})()"
                                , cb
                        );
                    }
                }
                break;
            }
            default: {
                WebPlayerActivity player = this.activity;
                // Checked before each run, so a destroyed activity or a cleared webView ends the
                // cycle with no further post.
                if (!player.isDestroyed() && player.webView != null) {
                    player.runPlayerScript(0L, false, -1.0, -1, -1.0, null);
                    // Reposts itself until the activity is destroyed or webView is null.
                    player.handler.postDelayed(this, 1000L);
                }
            }
        }
    }
}
