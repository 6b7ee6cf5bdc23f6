/*
 * WebView client whose behaviour is set by mode, which each constructor fixes. Modes 0 and 1 wait
 * for a page on one streaming host, inject a script once and then start state evaluation. Mode 2
 * re-runs a probe script after every page with a JSON callback, and mode 3 runs a script once when
 * a given page finishes. The seven fields are untyped slots whose meaning depends on mode, and
 * each callback casts them back. A CountDownLatch shared with the caller marks completion.
 * shouldOverrideUrlLoading keeps main-frame navigation on the hosts each mode accepts.
 */
package app.playback2;

import android.net.Uri;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.json.JSONObject;

public final class SessionWebViewClient extends WebViewClient {
    public final int mode;
    /**
     * Slots are reused across modes; for example, checker holds the condition in modes 0 to 2 but
     * a host string in mode 3, so each cast must match the constructor that set mode.
     */
    public final Object checker;
    public final Object doneFlag;
    public final CountDownLatch latch;
    public final Object source;
    public final Object handler;
    public final Serializable payload;

    // mode = 0: состояние tv.apple.com, mode = 1: состояние www.crunchyroll.com.
    public SessionWebViewClient(boolean[] readySent, CountDownLatch latch, BooleanSupplier stopped, Supplier<?> readExpression, Handler handler, JSONObject[] result, int mode) {
        this.mode = mode;
        doneFlag = readySent;
        this.latch = latch;
        checker = stopped;
        source = readExpression;
        this.handler = handler;
        payload = result;
    }

    // mode = 2: повторное выполнение скрипта после загрузки страницы.
    public SessionWebViewClient(Predicate<Uri> managedNavigation, Handler handler, String version, String[] metadata, CountDownLatch latch, BooleanSupplier stopped) {
        mode = 2;
        doneFlag = managedNavigation;
        this.handler = handler;
        source = version;
        payload = metadata;
        this.latch = latch;
        checker = stopped;
    }

    // mode = 3: однократный запуск скрипта на ожидаемой странице.
    public SessionWebViewClient(String expectedUrl, boolean[] settled, CountDownLatch latch, CancelCondition stopped, String script, String reportUrl) {
        mode = 3;
        checker = expectedUrl;
        doneFlag = settled;
        this.latch = latch;
        source = stopped;
        handler = script;
        payload = reportUrl;
    }

    @Override public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                BooleanSupplier stopped = (BooleanSupplier)checker;
                boolean[] readySent = (boolean[])doneFlag;
                // readySent limits injection to once per array, and a zero latch count means the
                // caller has already been released.
                if (readySent[0] || latch.getCount() == 0) break;
                // Here the condition is checked before the host, so a false value releases the
                // latch even on a page that is not tv.apple.com.
                if (!stopped.getAsBoolean()) { latch.countDown(); break; }
                try {
                    URI target = URI.create(url);
                    // Only an exact tv.apple.com host without user info that also passes
                    // isAppleHost qualifies; other pages and unparsable URLs just wait for a later
                    // load.
                    if (!"tv.apple.com".equals(target.getHost())
                        || target.getRawUserInfo() != null
                        || !AppleTvPlayback.isAppleHost(target.getScheme(), target.getHost(), target.getPort())) break;
                } catch (Exception malformed) { break; }
                // The flag is set before the script is fetched, so a null script still ends this
                // client's work after one qualifying page.
                readySent[0] = true;
                String script = ((Supplier<String>)source).get();
                if (script == null) { latch.countDown(); break; }
                view.evaluateJavascript(script, null);
                AppleTvPlayback.evaluateState(view, (Handler)handler, (JSONObject[])payload, latch, stopped);
                break;
            }
            case 1: {
                CancelCondition stopped = (CancelCondition)checker;
                boolean[] readySent = (boolean[])doneFlag;
                if (readySent[0] || latch.getCount() == 0) break;
                try {
                    URI target = URI.create(url);
                    if (!"www.crunchyroll.com".equals(target.getHost())
                        || target.getRawUserInfo() != null
                        || !CrunchyrollHelper.isCrunchyrollSecureHost(target.getScheme(), target.getHost(), target.getPort())) break;
                } catch (Exception malformed) { break; }
                // Unlike mode 0, the host is checked first, so only a Crunchyroll page can release
                // the latch through a false condition.
                if (!stopped.getAsBoolean()) { latch.countDown(); break; }
                readySent[0] = true;
                String script = (String) ((PlayheadScriptSupplier)source).get();
                if (script == null) { latch.countDown(); break; }
                view.evaluateJavascript(script, null);
                CrunchyrollHelper.evaluateSavedState((Handler)handler, view, stopped, latch, (JSONObject[])payload);
                break;
            }
            case 2: {
                Handler uiHandler = (Handler)handler;
                String probe = (String)source;
                String[] result = (String[])payload;
                BooleanSupplier stopped = (BooleanSupplier)checker;
                CountDownLatch finished = latch;
                // There is no once-only flag here: the probe runs after every finished page until
                // the latch reaches zero, and JsonStringCallback receives the result array and the
                // latch.
                if (finished.getCount() == 0) break;
                if (!stopped.getAsBoolean()) { finished.countDown(); break; }
                view.evaluateJavascript(probe, new JsonStringCallback(uiHandler, view, probe, finished, stopped, result));
                break;
            }
            default: {
                boolean[] settled = (boolean[])doneFlag;
                // A false condition just returns without counting down the latch.
                if (settled[0] || latch.getCount() == 0 || !((CancelCondition)source).getAsBoolean()) break;
                String statePage = url.split("\\?")[0];
                if (!((String)handler).equals(statePage)) break;
                settled[0] = true;
                // settled is set first, so a repeat load of the page injects nothing more.
                view.evaluateJavascript((String)payload, null);
                break;
            }
        }
    }

    /**
     * Returning true stops the WebView from loading the URL; subframe requests are never blocked.
     */
    @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 0: {
                Uri uri = request.getUrl();
                return request.isForMainFrame() && (uri.getUserInfo() != null || !AppleTvPlayback.isAppleHost(uri.getScheme(), uri.getHost(), uri.getPort()));
            }
            case 1: {
                Uri uri = request.getUrl();
                return request.isForMainFrame() && (uri.getUserInfo() != null || !CrunchyrollHelper.isCrunchyrollSecureHost(uri.getScheme(), uri.getHost(), uri.getPort()));
            }
            case 2: {
                return request.isForMainFrame() && !((Predicate<Uri>)doneFlag).test(request.getUrl());
            }
            default: {
                Uri uri = request.getUrl();
                // Only https with a host equal to the string in checker and no user info may load;
                // for example, http on that host is blocked.
                return request.isForMainFrame() && (!"https".equals(uri.getScheme()) || !((String)checker).equals(uri.getHost()) || uri.getUserInfo() != null);
            }
        }
    }
}
