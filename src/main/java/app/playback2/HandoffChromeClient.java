/*
 * Web chrome client for the handoff web view that decides nothing about page permission requests
 * itself: each one is posted to the activity's UI thread as a DelayedTask carrying this client,
 * the view and the request, with mode 1.
 */
package app.playback2;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.playback.DelayedTask;
import com.normerel.app.DisneyHandoffActivity;

public final class HandoffChromeClient extends WebChromeClient {
    public final DisneyHandoffActivity activity;
    public final WebView webView;

    public HandoffChromeClient(final DisneyHandoffActivity activity, final WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        activity.runOnUiThread(new DelayedTask(this, webView, request, 1));
    }
}
