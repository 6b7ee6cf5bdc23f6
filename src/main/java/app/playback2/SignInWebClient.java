/*
 * Watches a WebView through a sign-in and pairing flow and reports one outcome to a caller waiting
 * on the shared CountDownLatch. The latch, result reference, error code, elapsed counter and
 * one-element retry array come from the caller and are also passed to the polling helper, so each
 * callback first returns if the latch is already at zero. A finished page settles the result as
 * cancelled, sign-in required or invalid link, or injects a script call and hands off to polling;
 * main-frame load errors settle it as a network error or record the HTTP status.
 */
package app.playback2;

import android.net.Uri;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class SignInWebClient extends WebViewClient {

    public final ActiveCheck activeCheck;
    public final AtomicReference<PairingResult> result;
    public final CountDownLatch latch;
    /**
     * Element 0 stays negative until the script call is injected and then holds the retry value
     * sent, which stops later page loads from injecting again.
     */
    public final long[] retryTimes;
    public final AtomicLong elapsed;
    public final AtomicInteger errorCode;
    public final long windowStart;
    public final long windowEnd;
    public final String scriptFunction;
    public final String linkCode;
    public final Handler handler;

    public SignInWebClient(
            CountDownLatch latch,
            ActiveCheck activeCheck,
            AtomicReference<PairingResult> result,
            long[] retryTimes,
            long windowStart,
            long windowEnd,
            String scriptFunction,
            String linkCode,
            Handler handler,
            AtomicInteger errorCode,
            AtomicLong elapsed) {
        super();
        this.latch = latch;
        this.activeCheck = activeCheck;
        this.result = result;
        this.retryTimes = retryTimes;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.scriptFunction = scriptFunction;
        this.linkCode = linkCode;
        this.handler = handler;
        this.errorCode = errorCode;
        this.elapsed = elapsed;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (this.latch.getCount() == 0L) {
            return;
        }
        if (!this.activeCheck.getAsBoolean()) {
            this.result.set(PairingResult.CANCELLED);
            this.latch.countDown();
            return;
        }
        if (PeacockLinks.isSignInUrl(url)) {
            this.result.set(PairingResult.SIGN_IN_REQUIRED);
            this.latch.countDown();
            return;
        }
        // Only a watch page reached before any injection goes on; other pages are ignored without
        // settling the result.
        if (this.retryTimes[0] >= 0L || !PeacockLinks.isWatchUrl(url)) {
            return;
        }
        long now = System.currentTimeMillis();
        long retryAt = com.google.android.gms.internal.cast.GuideSlotUtils.resumeSeconds(this.windowStart, this.windowEnd, now, 12L);
        String call = null;
        if (retryAt >= 0L) {
            // Window length in whole seconds, truncated: a window of 90500 ms gives 90, and one
            // under 1000 ms gives 0, which fails the positive check and ends as an invalid link.
            long retryAfter = (this.windowEnd - this.windowStart) / 1000L;
            String uuid = this.linkCode;
            boolean validUuid = uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
            boolean validRetryAt = retryAt >= 0L;
            boolean boundedRetryAt = retryAt <= 86400L;
            boolean validRetryAfter = retryAfter > 0L;
            boolean boundedRetryAfter = retryAfter <= 86400L;
            // Builds a call such as fn("<uuid>",30,90) only when the link code is a lowercase
            // hyphenated UUID, the retry value is at most 86400 and the window length is between 1
            // and 86400; JSONObject.quote turns the code into a quoted string literal.
            if (validUuid && validRetryAt && boundedRetryAt && validRetryAfter && boundedRetryAfter) {
                call = this.scriptFunction + "(" + JSONObject.quote(uuid) + "," + retryAt + "," + retryAfter + ")";
            }
        }
        if (call == null) {
            this.result.set(PairingResult.INVALID_LINK);
            this.latch.countDown();
            return;
        }
        // The retry value is stored before the script runs, so any later onPageFinished returns at
        // the earlier check; pollBookmarkState gets all the shared state and takes over settling
        // the result.
        this.retryTimes[0] = retryAt;
        view.evaluateJavascript(call, null);
        PeacockLinks.pollBookmarkState(this.handler, view, this.activeCheck, this.latch, this.errorCode, this.elapsed, this.result);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.latch.getCount() == 0L || !request.isForMainFrame()) {
            return;
        }
        this.result.set(PairingResult.NETWORK_ERROR);
        this.latch.countDown();
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (this.latch.getCount() == 0L || !request.isForMainFrame()) {
            return;
        }
        // An HTTP error releases the waiter without setting a result, leaving the status code for
        // it to read; errors on sub-resources are ignored.
        this.errorCode.set(response.getStatusCode());
        this.latch.countDown();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (!request.isForMainFrame()) {
            return false;
        }
        // Returning true cancels the navigation: a main-frame URL with user info, or one that
        // fails the secure host check on scheme, host and port, is blocked, while sub-frame and
        // resource requests always load.
        return uri.getUserInfo() != null || !PeacockLinks.isSecurePeacockHost(uri.getScheme(), uri.getHost(), uri.getPort());
    }
}
