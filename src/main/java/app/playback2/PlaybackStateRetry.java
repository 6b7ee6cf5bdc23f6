/*
 * Each run makes one call to PeacockLinks.pollBookmarkState with every stored field. The
 * constructor copies references only, so the handler, view, latch, status, position and result
 * objects are shared with whoever built the task and with every later run of it.
 */
package app.playback2;

import android.os.Handler;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** Polls the Peacock bookmark page's state once more. */
public final class PlaybackStateRetry implements Runnable {
    public final Handler handler;
    public final WebView webView;
    public final ActiveCheck ready;
    public final CountDownLatch latch;
    public final AtomicInteger status;
    public final AtomicLong position;
    public final AtomicReference<PairingResult> result;

    public PlaybackStateRetry(Handler handler, WebView webView, ActiveCheck ready, CountDownLatch latch,
            AtomicInteger status, AtomicLong position, AtomicReference<PairingResult> result) {
        this.handler = handler;
        this.webView = webView;
        this.ready = ready;
        this.latch = latch;
        this.status = status;
        this.position = position;
        this.result = result;
    }

    @Override
    public void run() {
        // Nothing is reset between runs, so posting the same instance again polls against the same
        // latch and atomics and sees whatever earlier polls left in them.
        PeacockLinks.pollBookmarkState(this.handler, this.webView, this.ready, this.latch, this.status, this.position, this.result);
    }
}
