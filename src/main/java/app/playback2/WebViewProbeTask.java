/*
 * Creates and loads an off-screen WebView for one of two probes, chosen by which constructor ran
 * and kept in mode. Untyped fields hold mode-specific objects that run casts back: a predicate and
 * debug slot for mode 0, a flag array and result slot for mode 1. The created view goes into slot
 * 0 of views, and every early exit or caught failure counts down the shared latch.
 */
package app.playback2;

import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;

public final class WebViewProbeTask implements Runnable {
    public final CountDownLatch done;
    public final java.util.function.BooleanSupplier condition;
    public final android.content.Context context;
    public final WebView[] views;
    public final String url;
    public final Object extra;
    public final String script;
    public final String referer;
    public final Handler handler;
    public final Object[] extras;
    /**
     * 0 from the first constructor, 1 from the second; run branches on it.
     */
    public final int mode;
    public WebViewProbeTask(
            java.util.function.BooleanSupplier condition,
            CountDownLatch done,
            android.content.Context context,
            WebView[] views,
            String url,
            String script,
            java.util.function.Predicate<String> visualComplete,
            Handler mainHandler,
            String referer,
            String[] debugSlot) {
        this.mode = 0;
        this.condition = condition;
        this.done = done;
        this.context = context;
        this.views = views;
        this.url = url;
        this.script = script;
        this.extra = visualComplete;
        this.handler = mainHandler;
        this.referer = referer;
        this.extras = debugSlot;
    }

    public WebViewProbeTask(
            CancelCondition ctx,
            CountDownLatch done,
            android.content.Context context,
            WebView[] views,
            String watchUrl,
            boolean[] missingProgressSeen,
            String probeScript,
            String media2Url,
            Handler mainHandler,
            org.json.JSONObject[] returnedProgress) {
        this.mode = 1;
        this.condition = ctx;
        this.done = done;
        this.context = context;
        this.views = views;
        this.url = watchUrl;
        this.extra = missingProgressSeen;
        this.script = probeScript;
        this.referer = media2Url;
        this.handler = mainHandler;
        this.extras = returnedProgress;
    }


    @Override
    public void run() {
        if (mode == 0) {
            android.content.Context context = this.context;
            WebView[] views = this.views;
            String url = this.url;
            java.util.function.Predicate<String> visualComplete = (java.util.function.Predicate<String>) this.extra;
            Handler mainHandler = this.handler;
            String referer = this.referer;
            String[] debugSlot = (String[]) this.extras;
            java.util.function.BooleanSupplier condition = this.condition;

            // A false condition skips the probe entirely but still releases the latch.
            if (!condition.getAsBoolean()) {
                done.countDown();
                return;
            }
            WebView view;
            android.net.Uri uri;
            try {
                view = new WebView(context.getApplicationContext());
                views[0] = view;
                // Scripts and DOM storage are enabled, while file access, content access and mixed
                // content are all turned off.
                android.webkit.WebSettings settings = view.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setAllowFileAccess(false);
                settings.setAllowContentAccess(false);
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                uri = android.net.Uri.parse(url);
            } catch (Exception e) {
                done.countDown();
                return;
            }
            String script = this.script;

            try {
                // When a script is given and the DOCUMENT_START_SCRIPT feature check fails, the
                // latch is released and nothing loads.
                if (script != null) {
                    if (!v0.WebViewFeature.o("DOCUMENT_START_SCRIPT")) {
                        done.countDown();
                        return;
                    }
                    // The script is passed with a single origin built from the URL's scheme and
                    // host.
                    n3.WebViewCompat.a(view, script,
                            java.util.Collections.singleton(uri.getScheme() + "://" + uri.getHost()));
                }
                // The client receives the predicate, adapted to take its target as a string,
                // together with the latch and condition, so finishing the probe is left to it.
                view.setWebViewClient(new SessionWebViewClient(target -> visualComplete.test(target.toString()), mainHandler, referer, debugSlot, done, condition));
                view.loadUrl(url);
            } catch (Exception e) {
                done.countDown();
            }
            return;
        }

        CancelCondition cancelled = (CancelCondition) this.condition;
        android.content.Context context = this.context;
        WebView[] views = this.views;
        String watchUrl = this.url;
        boolean[] applied = (boolean[]) this.extra;
        String probeScript = this.script;
        String media2Url = this.referer;
        Handler mainHandler = this.handler;
        org.json.JSONObject[] saved = (org.json.JSONObject[]) this.extras;

        // Mode 1 also stops early when the latch is already at zero, meaning the probe has already
        // finished.
        if (!cancelled.getAsBoolean() || done.getCount() == 0) {
            done.countDown();
            return;
        }
        try {
            WebView view = new WebView(context.getApplicationContext());
            views[0] = view;
            android.webkit.WebSettings settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // Beyond the mode 0 settings, media needs a user gesture, the Chrome user agent from
            // WebViewUserAgent is applied and third-party cookies are refused.
            settings.setMediaPlaybackRequiresUserGesture(true);
            WebViewUserAgent.applyChromeUserAgent(settings);
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(view, false);
            // An explicit 1280×900 measure and layout gives the page a viewport size, which the
            // visible-input count in the diagnostic below depends on.
            view.measure(
                    android.view.View.MeasureSpec.makeMeasureSpec(1280,android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(900,android.view.View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1280, 900);
            view.setWebViewClient(new SessionWebViewClient(watchUrl, applied, done, cancelled, probeScript, media2Url));
            // The string in script is what is loaded here, with the requested-with headers, while
            // the client gets the watch URL.
            view.loadUrl(probeScript, WebViewUserAgent.requestedWithHeaders);
            // One snapshot is requested right after loading starts, only if the probe is
            // unfinished and still allowed; it falls back to a waiting bootstrap state and adds
            // input, visible input and link counts, handed to JsResultCallback with the result
            // slot.
            if (done.getCount() != 0 && cancelled.getAsBoolean()) {
                view.evaluateJavascript("JSON.stringify({result:window.__ourtvCatalogResult||{state:'waiting',phase:'bootstrap'},snapshot:window.__ourtvCatalogSnapshot?.(),diagnostic:{inputs:document.querySelectorAll('input').length,visibleInputs:[...document.querySelectorAll('input')].filter(e=>e.getClientRects().length).length,links:document.querySelectorAll('a[href]').length,visible:document.visibilityState==='visible',ready:document.readyState==='complete'}})",
                        new JsResultCallback(2, mainHandler, view, done, cancelled, saved));
            }
        } catch (Exception e) {
            done.countDown();
        }
    }
}
