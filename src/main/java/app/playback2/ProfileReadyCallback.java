/*
 * Reads the result of a page script that reports profile state. Stale results are dropped, a ready
 * state opens the profile picker, and a signed-out or failed state or an unreadable result shows a
 * message. Anything else posts a ParamountRetryTask 250 ms later with the same tabId and deadline,
 * so polling stops once SystemClock.elapsedRealtime reaches that deadline.
 */
package app.playback2;

import android.net.Uri;
import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.normerel.app.ParamountConnectActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// Checks the profile state reported by the page and retries until it is ready, failed or past the deadline.
public final class ProfileReadyCallback implements ValueCallback {
    public final ParamountConnectActivity activity;

    public final int tabId;

    public final long deadline;

    public ProfileReadyCallback(ParamountConnectActivity paramountConnectActivity, int tabId, long deadline) {
        this.activity = paramountConnectActivity;
        this.tabId = tabId;
        this.deadline = deadline;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        ParamountConnectActivity paramountConnectActivity = this.activity;
        // Drops the result if tabId no longer matches the activity's generation, or if the WebView
        // has no URL or is off the expected site, so late answers to an earlier request cannot
        // change the status.
        if (this.tabId != paramountConnectActivity.generation || paramountConnectActivity.webView.getUrl() == null || !ParamountConnectActivity.isParamountUrl(Uri.parse(paramountConnectActivity.webView.getUrl()))) {
            return;
        }
        try {
            // The value arrives JSON-encoded. Wrapping it in brackets and reading element 0 as a
            // string unwraps a quoted string result, so a string whose content is
            // {"state":"READY"} comes out as that object text, and an object result comes back as
            // its JSON text.
            String first = new JSONArray("[" + result + "]").optString(0, "null");
            // A result that reads as null becomes an empty object with an empty state. That
            // matches neither branch below, so it leads to a retry.
            JSONObject profileState = "null".equals(first) ? new JSONObject() : new JSONObject(first);
            String state = profileState.optString("state");
            if ("READY".equals(state)) {
                paramountConnectActivity.showProfilePicker(profileState);
                return;
            } else if ("SIGNED_OUT".equals(state) || "FAILED".equals(state)) {
                paramountConnectActivity.statusText.setText("Paramount+ didn't return your profiles. Sign in on the page below, then tap Choose profile again.");
                return;
            }
        } catch (Exception unused) {
            paramountConnectActivity.statusText.setText("Couldn't read your profiles. Try again.");
            return;
        }
        // Any other state, including a missing one, retries every 250 ms until the deadline
        // passes.
        if (SystemClock.elapsedRealtime() >= this.deadline) {
            paramountConnectActivity.statusText.setText("Paramount+ took too long. Try again.");
        } else {
            paramountConnectActivity.handler.postDelayed(new ParamountRetryTask(paramountConnectActivity, this.tabId, this.deadline), 250L);
        }
    }
}
