/*
 * Turns pushed values into page events or list updates, chosen by kind. Kinds 0–2 take a
 * JSONObject and run script in the activity's WebView that dispatches a custom DOM event, each
 * kind with its own event name, carrying the object as its detail. Any other kind replaces the
 * contents of the target list with the incoming list.
 */
package app.playback2;

import com.normerel.app.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class EventDispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public EventDispatchConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void accept(Object value) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                JSONObject detail = (JSONObject) value;
                // The object's JSON text is spliced into the script as a literal for detail, and
                // the null callback discards the script's result.
                activity.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-media-cast',{detail:" + detail + "}))", null);
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                JSONObject detail = (JSONObject) value;
                activity.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-service',{detail:" + detail + "}))", null);
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;
                JSONObject detail = (JSONObject) value;
                activity.webView.evaluateJavascript("dispatchEvent(new CustomEvent('ourtv-account',{detail:" + detail + "}))", null);
                break;
            }
            default: {
                ArrayList<Object> result = (ArrayList<Object>) target;
                List<?> items = (List<?>) value;
                // Clearing and refilling keeps the same list instance, so every holder of that
                // reference sees the new contents.
                result.clear(); result.addAll(items);
                break;
            }
        }
    }
}
