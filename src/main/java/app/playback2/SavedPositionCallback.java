/*
 * Handles the WebView's answers during a Disney+ save pass. A kind 1 instance follows the call
 * that hands the request to the page, and a kind 0 instance follows each poll through
 * checkSavedResult. Both drop answers once the activity has finished or its WebView was swapped.
 * Every unanswered case posts checkSavedResult for the same attempt on the activity's handler, so
 * polling goes on until a result for that attempt arrives.
 */
package app.playback2;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.normerel.app.DisneyHandoffActivity;

import org.json.JSONObject;

/**
 * Kind 1 hears whether the page's save helper took the request for this attempt, kind 0 reads its
 * result: a confirmed save ends the pass with the position, a failed one starts the next pass, and
 * no answer yet asks again a second later.
 */
public final class SavedPositionCallback implements ValueCallback<String> {
    public final DisneyHandoffActivity activity;
    public final WebView webView;
    public final int attempt;
    public final int kind;

    public SavedPositionCallback(DisneyHandoffActivity activity, WebView webView, int attempt, int kind) {
        this.activity = activity;
        this.webView = webView;
        this.attempt = attempt;
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        DisneyHandoffActivity activity = this.activity;
        // Answers from a WebView that was replaced belong to an earlier pass.
        if (activity.finished || activity.webView != this.webView) {
            return;
        }
        if (this.kind == 1) {
            // evaluateJavascript hands back a JS string JSON-encoded, so the page's missing
            // arrives with its quotes; a null value is treated the same way.
            if (value == null || value.equals("\"missing\"")) {
                activity.restartSavePass("save helper missing");
                return;
            }
            activity.handler.postDelayed(() -> activity.checkSavedResult(this.attempt), 1000L);
            return;
        }
        try {
            // The value is a JSON-encoded string; the tokener unwraps it to the inner text, which
            // is then parsed as an object, e.g. the quoted text {"attempt":3,"ok":true} becomes an
            // object with attempt 3.
            JSONObject result = new JSONObject(new org.json.JSONTokener(value).nextValue().toString());
            // A result from another attempt, or one without ok yet, counts as no answer and falls
            // through to the repoll.
            if (result.optInt("attempt") == this.attempt && result.has("ok")) {
                if (result.optBoolean("ok")) {
                    activity.passState.confirmed = true;
                    activity.finishWithResult();
                } else {
                    activity.restartSavePass(result.optString("error", "save failed"));
                }
                return;
            }
        } catch (Exception notYet) {
        }
        // Reached when nothing usable came back: parse failures, including a null value, a stale
        // attempt or a missing ok field.
        activity.handler.postDelayed(() -> activity.checkSavedResult(this.attempt), 1000L);
    }
}
