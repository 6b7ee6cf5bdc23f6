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
                CountDownLatch countDownLatch = this.latch;
                // Once the latch is released or the condition turns false, polling stops without
                // scheduling another round.
                if (countDownLatch.getCount() == 0 || !this.condition.getAsBoolean()) {
                    countDownLatch.countDown();
                    return;
                } else {
                    JSONObject parsedState = AppleTvPlayback.parseState(value);
                    if (parsedState != null) {
                        this.result[0] = parsedState;
                        countDownLatch.countDown();
                        return;
                    } else {
                        // An unparseable or incomplete state is retried every 300 ms until the
                        // latch or condition ends the loop.
                        this.handler.postDelayed(new CatalogTask(0, this.handler, this.webView, countDownLatch, this.condition, this.result), 300L);
                        return;
                    }
                }
            case 1:
                // Mode 1 requires the condition to be a CancelCondition. Anything else throws
                // ClassCastException.
                CancelCondition cancelCondition = (CancelCondition) this.condition;
                String value2 = (String) jsResult;
                CountDownLatch countDownLatch2 = this.latch;
                if (countDownLatch2.getCount() == 0 || !cancelCondition.getAsBoolean()) {
                    countDownLatch2.countDown();
                    return;
                } else {
                    JSONObject parsedState2 = AppleTvPlayback.parseState(value2);
                    if (parsedState2 != null) {
                        this.result[0] = parsedState2;
                        countDownLatch2.countDown();
                        return;
                    } else {
                        this.handler.postDelayed(new CatalogTask(1, this.handler, this.webView, countDownLatch2, cancelCondition, this.result), 300L);
                        return;
                    }
                }
            default:
                CancelCondition cancelCondition2 = (CancelCondition) this.condition;
                String value3 = (String) jsResult;
                CountDownLatch countDownLatch3 = this.latch;
                // In this mode a released latch or a false condition just stops. The latch is not
                // counted down here.
                if (countDownLatch3.getCount() != 0 && cancelCondition2.getAsBoolean()) {
                    try {
                        // evaluateJavascript hands back a JSON-encoded value. A leading quote
                        // means a JSON string, which is decoded by parsing it as the only element
                        // of an array.
                        if (value3 != null && value3.startsWith("\"")) {
                            value3 = new JSONArray("[" + value3 + "]").getString(0);
                        }
                        JSONObject response = new JSONObject(value3);
                        // "result" and "diagnostic" are required; "snapshot" is optional. A
                        // missing required key throws and falls through to a retry.
                        JSONObject lookupResult = response.getJSONObject("result");
                        lookupResult.put("diagnostic", response.getJSONObject("diagnostic"));
                        // The partial result is stored before the state check, so the waiting side
                        // can still read the latest state if the deadline passes.
                        this.result[0] = lookupResult;
                        if (response.optJSONObject("snapshot") != null) {
                            lookupResult.put("snapshot", response.getJSONObject("snapshot"));
                        }
                        if ("done".equals(lookupResult.optString("state"))) {
                            countDownLatch3.countDown();
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                    // Retried every 250 ms until the state is "done", including after any parse
                    // failure.
                    this.handler.postDelayed(new CatalogTask(this.handler, this.webView, cancelCondition2, countDownLatch3, this.result), 250L);
                }
                return;
        }
    }
}
