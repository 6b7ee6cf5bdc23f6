/*
 * Runnable that, depending on mode, either hands its handler, web view, latch, condition and
 * JSONObject array to one of two page-specific state evaluators, or asks the web view for a JSON
 * snapshot of the catalog page state. In the snapshot branch the answer comes back later to a
 * JsResultCallback built from the same fields, so the latch, condition and array travel together
 * through each round. The second constructor fixes mode at 2, which selects that snapshot branch.
 */
package app.playback2;

import android.os.Handler;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

public final class CatalogTask implements Runnable {

    /**
     * Selects the branch in run: 0 and 1 delegate to helpers, and any other value (the second
     * constructor uses 2) runs the snapshot script.
     */
    public final int mode;
    public final Handler handler;
    public final JSONObject[] objects;
    public final WebView webView;
    public final CountDownLatch latch;
    public final BooleanSupplier supplier;

    public CatalogTask(int mode, Handler handler, WebView webView, CountDownLatch latch,
            BooleanSupplier supplier, JSONObject[] objects) {
        this.mode = mode;
        this.webView = webView;
        this.handler = handler;
        this.objects = objects;
        this.latch = latch;
        this.supplier = supplier;
    }

    public CatalogTask(Handler handler, WebView webView, CancelCondition cancelCondition, CountDownLatch latch, JSONObject[] objects) {
        this(2, handler, webView, latch, cancelCondition, objects);
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                CountDownLatch latch = this.latch;
                // The default branch needs the supplier to be a CancelCondition; a plain
                // BooleanSupplier here throws ClassCastException, which the second constructor
                // rules out.
                CancelCondition cancelCondition = (CancelCondition) this.supplier;
                // Stops once the latch has been counted down to zero, and also whenever the
                // condition reports false, so no further script is queued.
                if (latch.getCount() == 0) { return; }
                if (!cancelCondition.getAsBoolean()) { return; }

                Handler handler = this.handler;
                WebView webView = this.webView;
                JSONObject[] objects = this.objects;

                // JavaScript expression that collects the result, snapshot, and diagnostics
                final String script = "JSON.stringify({" +
                        "result:window.__ourtvCatalogResult||{state:'waiting',phase:'bootstrap'}," +
                        "snapshot:window.__ourtvCatalogSnapshot?.()," +
                        "diagnostic:{" +
                        "inputs:document.querySelectorAll('input').length," +
                        "visibleInputs:[...document.querySelectorAll('input')].filter(e=>e.getClientRects().length).length," +
                        "links:document.querySelectorAll('a[href]').length," +
                        "visible:document.visibilityState==='visible'," +
                        "ready:document.readyState==='complete'" +
                        "}})";

                // The result string arrives later on the callback, not here; evaluateJavascript
                // must be called on the web view's thread, so run is expected to execute there.
                webView.evaluateJavascript(script, new JsResultCallback(2, handler, webView, latch, cancelCondition, objects));
                return;
            }
            case 0: {
                CountDownLatch latch = this.latch;
                BooleanSupplier supplier = this.supplier;
                // Passes the supplier uncast, unlike the other two branches.
                AppleTvPlayback.evaluateState(this.webView, this.handler, this.objects, latch, supplier);
                return;
            }
            case 1: {
                CrunchyrollHelper.evaluateSavedState(
                        this.handler,
                        this.webView,
                        (CancelCondition) this.supplier,
                        this.latch,
                        this.objects
                );
                return;
            }
        }
    }
}
