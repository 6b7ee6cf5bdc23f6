/*
 * Starts the sign-in page load in a new, restricted WebView, and hands the shared latch and result
 * holders to SignInWebClient, which settles the outcome from then on. The latch is the shared stop
 * signal: this task does nothing when the latch is already released or enabledCheck is false. It
 * releases the latch itself only when it starts no load.
 */
package app.playback2;

import android.content.Context;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

// Creates a WebView and loads the Peacock home page; releases the latch when it cannot.
public final class PeacockWebViewLoader implements Runnable {
    public final ActiveCheck enabledCheck;

    public final CountDownLatch latch;

    public final Context context;

    /**
     * A one-slot array, so the created WebView can be reached by whoever shares the array.
     */
    public final WebView[] webViewHolder;

    public final AtomicReference resultRef;

    /**
     * timings, startMillis, deadlineMillis, ticket, origin, attempts and result are passed through
     * unchanged to SignInWebClient, and run reads none of them.
     */
    public final long[] timings;

    public final long startMillis;

    public final long deadlineMillis;

    public final String ticket;

    public final String origin;

    public final Handler handler;

    public final AtomicInteger attempts;

    public final AtomicLong result;

    public PeacockWebViewLoader(ActiveCheck enabledCheck, CountDownLatch latch, Context context, WebView[] webViewHolder, AtomicReference resultRef, long[] timings, long startMillis, long deadlineMillis, String ticket, String origin, Handler handler, AtomicInteger attempts, AtomicLong result) {
        this.enabledCheck = enabledCheck;
        this.latch = latch;
        this.context = context;
        this.webViewHolder = webViewHolder;
        this.resultRef = resultRef;
        this.timings = timings;
        this.startMillis = startMillis;
        this.deadlineMillis = deadlineMillis;
        this.ticket = ticket;
        this.origin = origin;
        this.handler = handler;
        this.attempts = attempts;
        this.result = result;
    }

    /**
     * Must run on a thread with a Looper. Constructing a WebView elsewhere throws, which lands in
     * the REQUEST_FAILED branch.
     */
    @Override
    public final void run() {
        Context context = this.context;
        WebView[] webViewHolder = this.webViewHolder;
        AtomicReference resultRef = this.resultRef;
        long[] timings = this.timings;
        long startMillis = this.startMillis;
        long deadlineMillis = this.deadlineMillis;
        String ticket = this.ticket;
        String origin = this.origin;
        Handler handler = this.handler;
        AtomicInteger attempts = this.attempts;
        AtomicLong result = this.result;
        ActiveCheck enabledCheck = this.enabledCheck;
        // enabledCheck is read only once, so a change after this point does not stop the load from
        // starting.
        boolean asBoolean = enabledCheck.getAsBoolean();
        CountDownLatch latch = this.latch;
        // When disabled, resultRef is left unset and the latch is only released, so the waiter
        // sees no failure cause.
        if (asBoolean) {
            // A latch already at zero means the outcome is settled, so no WebView is created.
            if (latch.getCount() != 0) {
                try {
                    WebView webView = new WebView(context);
                    // Stored in the holder before loading so the WebView can be reached outside
                    // this task.
                    webViewHolder[0] = webView;
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    // Blocks file and content URI access.
                    settings.setAllowFileAccess(false);
                    settings.setAllowContentAccess(false);
                    // http subresources are blocked on the https page.
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    // Refuses third-party cookies for this WebView.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
                    // SignInWebClient holds the latch and the result, so success or timeout is
                    // settled there. This path returns without counting down.
                    webView.setWebViewClient(new SignInWebClient(latch, enabledCheck, resultRef, timings, startMillis, deadlineMillis, ticket, origin, handler, attempts, result));
                    webView.loadUrl("https://www.peacocktv.com/watch/home");
                    return;
                } catch (Exception e) {
                    // The cause is set before the latch is released, so the waiter can read it.
                    resultRef.set(PairingResult.REQUEST_FAILED);
                    latch.countDown();
                    return;
                }
            }
        }
        // Disabled, or already settled. countDown on a latch at zero has no effect.
        latch.countDown();
    }
}
