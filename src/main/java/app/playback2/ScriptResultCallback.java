/*
 * Receives the string result of a WebView script and acts on one of two activities, chosen by
 * kind. Kind 0 decides whether the main activity's web view should go back or the activity should
 * finish. Any other kind stores player state on a web player activity and then forwards the raw
 * result.
 */
package app.playback2;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.normerel.app.MainActivity;
import com.normerel.app.WebPlayerActivity;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public final class ScriptResultCallback implements ValueCallback {

    /**
     * kind selects the branch, and with it the types that target and value are cast to.
     */
    public final int kind;
    public final androidx.activity.ComponentActivity target;
    public final Object value;

    public ScriptResultCallback(androidx.activity.ComponentActivity target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onReceiveValue(Object target) {
        switch (this.kind) {
        case 0: {
            MainActivity ctx = (MainActivity)this.target;
            String sslErrorHandler = (String)this.value;
            String value = (String)target;
            // Cleared first, even when the activity is finishing or the page has changed.
            ctx.mirrorEnabled = false;
            if (ctx.isFinishing()) {
                return;
            }
            WebView webView = ctx.webView;
            // Acts only while the web view still shows the URL held in value and no player exists;
            // otherwise the result is treated as stale. A result of "true" keeps the page; any
            // other result goes back, or finishes when there is no history.
            if (webView != null && ctx.player == null && Objects.equals(sslErrorHandler, webView.getUrl())) {
                if ("true".equals(value)) {
                    return;
                }
                if (ctx.webView.canGoBack()) {
                    ctx.webView.goBack();
                    return;
                }
                ctx.finish();
                return;
            }
            return;
        }
        // The result is parsed as a JSON array, and index 2, when not negative, is stored in
        // milliseconds: 12.5 becomes 12500. Output that cannot be parsed clears playerState. The
        // raw string is passed on to the callback either way.
        default: {
            WebPlayerActivity ctx = (WebPlayerActivity)this.target;
            ValueCallback callback = (ValueCallback)this.value;
            String value = (String)target;
            try {
                ctx.playerState = new JSONArray(value);
                if (ctx.playerState.getDouble(2) >= 0.0) {
                    ctx.positionMs = Math.round(ctx.playerState.getDouble(2) * 1000.0);
                }
            }
            catch (JSONException e) {
                ctx.playerState = null;
            }
            // The callback is optional; when it is null the state is still stored.
            if (callback != null) {
                callback.onReceiveValue(value);
                return;
            }
        }
        }
    }
}
