/*
 * Runs a bundled catalog script in an off-screen WebView to look up series, and Disney movies, on
 * a streaming service's search page, and blocks the calling thread until a result, cancellation or
 * deadline. The work is split across threads: a probe task on the main looper loads the page and
 * writes into single-element arrays shared with this thread. A latch signals when it is finished,
 * and the WebView is destroyed on the main thread afterwards.
 */
package app.playback2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.normerel.app.MainActivity;

import util.TextHelpers;
import app.playback.DelayedTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogMetadataLoader implements JsonSource {
    public final CancelCondition cancelCondition;
    public final int timeoutMs;
    public final Context context;
    public final String service;
    public final JSONObject request;

    public CatalogMetadataLoader(MainActivity mainActivity, String service, JSONObject request, CancelCondition cancelCondition, int timeoutMs) {
        this.context = mainActivity;
        this.service = service;
        this.request = request;
        this.cancelCondition = cancelCondition;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final JSONObject get() throws IOException, JSONException {
        String service = this.service;
        JSONObject request = this.request;
        CancelCondition cancelCondition = this.cancelCondition;
        int timeoutMs = this.timeoutMs;
        String searchUrl = CatalogLookup.SEARCH_URLS.get(service);
        // Fails when the service has no search URL or the request kind is unsupported.
        if (searchUrl == null || !(request.optString("kind").equals("series") || (service.equals("disney") && request.optString("kind").equals("movie")))) {
            throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
        }
        String catalogScript;
        try (InputStream stream = this.context.getAssets().open("service-catalog.js")) {
            // Reads at most 1,000,000 bytes of the asset. The appended call starts the lookup, and
            // `void 0` makes the evaluated script end on undefined.
            catalogScript = new String(TextHelpers.readBytes(stream, 1000000), StandardCharsets.UTF_8);
        }
        String runScript = catalogScript + "\nwindow.__ourtvCatalog.run(" + JSONObject.quote(service) + "," + request + ");void 0;";
        String host = URI.create(searchUrl).getHost();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        CountDownLatch latch = new CountDownLatch(1);
        // Single-element arrays let main-thread tasks hand back the parsed result and WebView to
        // this thread.
        JSONObject[] parsedResult = {null};
        WebView[] webViewHolder = {null};
        boolean[] timeoutFired = {false};
        mainHandler.post(new WebViewProbeTask(cancelCondition, latch, this.context, webViewHolder, host, timeoutFired, searchUrl, runScript, mainHandler, parsedResult));
        try {
            // The wait is clamped to between 1 and 58 seconds: 90,000 ms becomes 58,000 and 200 ms
            // becomes 1,000.
            long deadline = SystemClock.elapsedRealtime() + Math.max(1000, Math.min(58000, timeoutMs));
            while (true) {
                if (latch.getCount() != 0) {
                    // A false condition means the caller cancelled, so waiting stops early.
                    // Polling in 200 ms steps lets a cancel be noticed between latch checks.
                    if (!cancelCondition.getAsBoolean()) {
                        break;
                    } else if (SystemClock.elapsedRealtime() >= deadline) {
                        break;
                    } else {
                        latch.await(200L, TimeUnit.MILLISECONDS);
                    }
                } else {
                    break;
                }
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        } finally {
            // Counting down here makes pending JavaScript callbacks see zero and stop polling
            // before the WebView is destroyed.
            latch.countDown();
            mainHandler.post(new WebViewDestroyer(webViewHolder, 3));
        }
        if (!cancelCondition.getAsBoolean() || Thread.currentThread().isInterrupted()) {
            throw new IllegalArgumentException("CANCELED");
        }
        JSONObject parsed = parsedResult[0];
        if (parsed == null) {
            // With no answer yet, a waiting state in the navigation phase is passed on, so
            // `parseLookupResponse` always gets a state object.
            parsed = new JSONObject().put("state", "waiting").put("phase", "navigation");
        }
        JSONObject result = CatalogLookup.parseLookupResponse(service, request, parsed);
        // Cancellation is checked again because parsing can take time. Only a live call posts
        // `DelayedTask` to the main thread and returns the result.
        if (cancelCondition.getAsBoolean() && !Thread.currentThread().isInterrupted()) {
            new Handler(Looper.getMainLooper()).post(new DelayedTask(cancelCondition, service, result, 7));
            return result;
        }
        throw new IllegalArgumentException("CANCELED");
    }
}
