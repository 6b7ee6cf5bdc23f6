/*
 * Receives values from WebView script evaluations and keeps polling until the page reports a
 * usable state. Each pass posts a new `CatalogTask` after a delay until the shared latch is
 * released or the condition turns false. Modes 0 and 1 read playback state through
 * `AppleTvPlayback.parseState`, and any other mode reads a catalog lookup's JSON.
 */
package app.playback2;

import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsResultCallback implements ValueCallback {
    public final int mode;
    public final CountDownLatch latch;
    public final BooleanSupplier condition;
    public final JSONObject[] result;
    public final Handler handler;
    public final WebView webView;

    public JsResultCallback(int mode, Handler handler, WebView webView, CountDownLatch latch, BooleanSupplier condition, JSONObject[] result) {
        this.mode = mode;
        this.latch = latch;
        this.condition = condition;
        this.result = result;
        this.handler = handler;
        this.webView = webView;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object jsResult) {
        switch (this.mode) {
            case 0:
                String value = (String) jsResult;
                CountDownLatch latch = this.latch;
                // A latch already at zero means the waiting thread gave up; counting down again is
                // harmless and ends the polling.
                if (latch.getCount() == 0 || !this.condition.getAsBoolean()) {
                    latch.countDown();
                    return;
                } else {
                    JSONObject parsedState = AppleTvPlayback.parseState(value);
                    if (parsedState != null) {
                        this.result[0] = parsedState;
                        latch.countDown();
                        return;
                    } else {
                        // No state yet, so it evaluates again after 300 ms with the same mode.
                        this.handler.postDelayed(new CatalogTask(0, this.handler, this.webView, latch, this.condition, this.result), 300L);
                        return;
                    }
                }
            case 1:
                // Mode 1 needs a `CancelCondition`; another `BooleanSupplier` here throws
                // `ClassCastException`.
                CancelCondition savedCondition = (CancelCondition) this.condition;
                String savedValue = (String) jsResult;
                CountDownLatch savedLatch = this.latch;
                if (savedLatch.getCount() == 0 || !savedCondition.getAsBoolean()) {
                    savedLatch.countDown();
                    return;
                } else {
                    JSONObject savedState = AppleTvPlayback.parseState(savedValue);
                    if (savedState != null) {
                        this.result[0] = savedState;
                        savedLatch.countDown();
                        return;
                    } else {
                        this.handler.postDelayed(new CatalogTask(1, this.handler, this.webView, savedLatch, savedCondition, this.result), 300L);
                        return;
                    }
                }
            default:
                CancelCondition lookupCondition = (CancelCondition) this.condition;
                String lookupJson = (String) jsResult;
                CountDownLatch lookupLatch = this.latch;
                if (lookupLatch.getCount() != 0 && lookupCondition.getAsBoolean()) {
                    try {
                        // The evaluation result is a JSON-encoded string, so `"{\"a\":1}"` wrapped
                        // in brackets and read back as element 0 gives `{"a":1}`.
                        if (lookupJson != null && lookupJson.startsWith("\"")) {
                            lookupJson = new JSONArray("[" + lookupJson + "]").getString(0);
                        }
                        JSONObject response = new JSONObject(lookupJson);
                        // Missing "result" or "diagnostic" throws, which leads to another poll.
                        JSONObject lookupResult = response.getJSONObject("result");
                        lookupResult.put("diagnostic", response.getJSONObject("diagnostic"));
                        // The result is stored before it is done, so a caller that times out still
                        // sees the latest partial state.
                        this.result[0] = lookupResult;
                        if (response.optJSONObject("snapshot") != null) {
                            lookupResult.put("snapshot", response.getJSONObject("snapshot"));
                        }
                        if ("done".equals(lookupResult.optString("state"))) {
                            lookupLatch.countDown();
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                    // A state that is not done, or output that cannot be parsed, is polled again
                    // after 250 ms.
                    this.handler.postDelayed(new CatalogTask(this.handler, this.webView, lookupCondition, lookupLatch, this.result), 250L);
                }
                return;
        }
    }
}
