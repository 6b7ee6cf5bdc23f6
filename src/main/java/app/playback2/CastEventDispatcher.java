/*
 * Runnable that pushes information into the activity's WebView. Kind 0 sends the current TV-cast
 * state as an 'ourtv-cast' DOM CustomEvent and uses script as the event id. Any other kind
 * evaluates script itself as JavaScript.
 */
package app.playback2;

import android.webkit.WebView;

import com.normerel.app.MainActivity;

import org.json.JSONObject;

public final class CastEventDispatcher implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String script;

    public CastEventDispatcher(MainActivity activity, String script, int mode) {
        this.kind = mode;
        this.activity = activity;
        this.script = script;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String script = this.script;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                JSONObject put;
                boolean extensionRenderersEnabled = MainActivity.extensionRenderersEnabled;
                try {
                    // The state JSON from TvCastHelper gains a television flag; only non-TV
                    // devices also add the public key token as code.
                    put = new JSONObject(TvCastHelper.castStateJson(activity)).put("television", TvCastHelper.isTvDevice(activity));
                    if (!TvCastHelper.isTvDevice(activity)) {
                        put.put("code", TvCastHelper.getPublicKeyToken());
                    }
                    // The event detail has the shape {id, value}. Any JSON or WebView failure,
                    // including a null webView, is swallowed by the catch.
                    activity.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-cast',{detail:" + new JSONObject().put("id", script).put("value", put) + "}))", null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                WebView webView = activity.webView;
                // Other kinds skip silently while the WebView is not yet set.
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                    return;
                }
                return;
        }
    }
}
