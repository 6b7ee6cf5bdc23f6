/*
 * Forwards a player state and its detail text into the activity's WebView as an `ourtv-update` DOM
 * event. Nothing is sent when there is no WebView, and any failure is swallowed.
 */
package app.playback2;

import android.webkit.WebView;

import com.normerel.app.MainActivity;

import java.util.function.BiConsumer;

import org.json.JSONObject;

public final class WebEventDispatcher implements BiConsumer {
    public final MainActivity activity;

    public WebEventDispatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object playerState, Object detail) {
        String state = (String) playerState;
        String detailText = (String) detail;
        boolean extensionRenderers = MainActivity.extensionRenderersEnabled;
        MainActivity mainActivity = this.activity;
        try {
            WebView view = mainActivity.webView;
            if (view != null) {
                // Building the detail with `JSONObject` escapes both strings, so quotes in them
                // cannot break the script text.
                view.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-update',{detail:" + new JSONObject().put("state", state).put("detail", detailText) + "}))", null);
            }
        } catch (Exception ignored) {
        }
    }
}
