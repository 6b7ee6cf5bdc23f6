/*
 * Runnable that creates a WebView for one of two sites and gives it a SessionWebViewClient sharing
 * the caller's latch, done array, results array and handler; the new view is published in
 * webViews[0]. The constructor sets kind. The CancelCondition/PlayheadScriptSupplier form gives
 * kind 1, the Crunchyroll page with an injected start script and a Chrome user agent. The other
 * form gives kind 0, the Apple TV page. Each path that skips or fails counts the latch down so a
 * waiting thread is released, while a successful load leaves the latch to the installed client.
 */
package app.playback2;

import android.content.Context;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;

public final class WebViewLoader implements Runnable {
    /**
     * kind is fixed by the constructor used.
     */
    public final int kind;
    public final CountDownLatch latch;
    public final BooleanSupplier readyCheck;
    public final Context context;
    public final WebView[] webViews;
    /**
     * These single-element arrays are shared with SessionWebViewClient, so both sides see the same
     * flag and result.
     */
    public final boolean[] done;
    public final Supplier onReady;
    public final Handler handler;
    public final JSONObject[] results;

    public WebViewLoader(CountDownLatch latch, CancelCondition readyCheck, Context context, WebView[] webViews, boolean[] done, PlayheadScriptSupplier onReady, Handler handler, JSONObject[] results) {
        this.kind = 1;
        this.latch = latch;
        this.readyCheck = readyCheck;
        this.context = context;
        this.webViews = webViews;
        this.done = done;
        this.onReady = onReady;
        this.handler = handler;
        this.results = results;
    }

    public WebViewLoader(BooleanSupplier readyCheck, CountDownLatch latch, Context context, WebView[] webViews, boolean[] done, Supplier onReady, Handler handler, JSONObject[] results) {
        this.kind = 0;
        this.readyCheck = readyCheck;
        this.latch = latch;
        this.context = context;
        this.webViews = webViews;
        this.done = done;
        this.onReady = onReady;
        this.handler = handler;
        this.results = results;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean[] readySent = this.done;
        Handler handler = this.handler;
        JSONObject[] results = this.results;
        Supplier onReady = this.onReady;
        CountDownLatch latch = this.latch;
        WebView[] webViews = this.webViews;
        Context context = this.context;
        switch (kind) {
            case 0:
                BooleanSupplier readyCheck = this.readyCheck;
                // Kind 0 proceeds only if readyCheck holds and the latch has not yet reached zero;
                // otherwise it counts down, which has no effect at zero, and returns.
                if (readyCheck.getAsBoolean() && latch.getCount() != 0) {
                    try {
                        WebView webView = new WebView(context);
                        webViews[0] = webView;
                        WebSettings settings = webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setDomStorageEnabled(true);
                        // The page gets JavaScript and DOM storage but no file or content URI
                        // access, and HTTP subresources are never loaded into the HTTPS page.
                        settings.setAllowFileAccess(false);
                        settings.setAllowContentAccess(false);
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                        // Third-party cookies are refused for this view only.
                        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
                        webView.setWebViewClient(new SessionWebViewClient(readySent, latch, readyCheck, onReady, handler, results, 0));
                        webView.loadUrl("https://tv.apple.com/us");
                        return;
                    } catch (Exception unused) {
                        // If creating or setting up the WebView throws, the latch is released so
                        // the waiter is not left blocked.
                        latch.countDown();
                        return;
                    }
                }
                latch.countDown();
                return;
            default:
                CancelCondition playbackIdentity = (CancelCondition) this.readyCheck;
                // Kind 1 first returns without counting down when the latch is already zero, then
                // counts down and returns when the condition no longer holds.
                if (latch.getCount() == 0) {
                    return;
                }
                if (!playbackIdentity.getAsBoolean()) {
                    latch.countDown();
                    return;
                }
                try {
                    WebView webView = new WebView(context);
                    webViews[0] = webView;
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setAllowFileAccess(false);
                    settings.setAllowContentAccess(false);
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    // Kind 1 also applies WebViewUserAgent's Chrome user agent before any load.
                    WebViewUserAgent.applyChromeUserAgent(settings);
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
                    // Without DOCUMENT_START_SCRIPT support the asset script cannot be registered,
                    // so kind 1 gives up and releases the latch.
                    if (!v0.WebViewFeature.o("DOCUMENT_START_SCRIPT")) {
                        latch.countDown();
                        return;
                    }
                    try {
                        InputStream scriptStream = context.getAssets().open("crunchyroll-stream.js");
                        try {
                            n3.WebViewCompat.a(webView, new String(g6.d.b(scriptStream, 1000000), StandardCharsets.UTF_8), Collections.singleton("https://www.crunchyroll.com"));
                        } catch (Throwable failure) {
                            // On failure the stream is closed, and any close error is attached to
                            // the original as suppressed before that original is rethrown.
                            if (scriptStream != null) {
                                try {
                                    scriptStream.close();
                                } catch (Throwable closeError) {
                                    try {
                                        failure.addSuppressed(closeError);
                                    } catch (Exception unused) {
                                        latch.countDown();
                                        return;
                                    }
                                }
                            }
                            throw failure;
                        }
                        // On success the stream is closed here.
                        scriptStream.close();
                    } catch (Exception unused) {
                        // Any read or registration failure releases the latch and leaves the view
                        // without a client or a page.
                        latch.countDown();
                        return;
                    }
                    webView.setWebViewClient(new SessionWebViewClient(readySent, latch, playbackIdentity, onReady, handler, results, 1));
                    // The load sends WebViewUserAgent.requestedWithHeaders as extra request
                    // headers.
                    webView.loadUrl("https://www.crunchyroll.com/", WebViewUserAgent.requestedWithHeaders);
                    return;
                } catch (Exception unused) {
                    latch.countDown();
                    return;
                }
        }
    }
}
