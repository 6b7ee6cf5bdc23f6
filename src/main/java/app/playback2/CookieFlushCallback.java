/*
 * Several instances share one AtomicInteger. Each report decrements it once and ignores the
 * reported value, so only the count of reports matters.
 */
package app.playback2;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.concurrent.atomic.AtomicInteger;

// Flushes cookies and runs the completion task once every pending cookie operation has reported back.
public final class CookieFlushCallback implements ValueCallback {
    public final int kind;

    /**
     * Must start at the number of callbacks that will report. Because decrementAndGet is atomic,
     * exactly one report sees zero: starting at 2, the second report flushes and runs onDone. Any
     * later report takes the count below zero and does nothing.
     */
    public final AtomicInteger pending;

    public final CookieManager cookies;

    public final Runnable onDone;

    public CookieFlushCallback(AtomicInteger pending, CookieManager cookies, Runnable onDone, int kind) {
        this.kind = kind;
        this.pending = pending;
        this.cookies = cookies;
        this.onDone = onDone;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Both kinds run the same countdown, so kind does not change the behaviour.
        switch (this.kind) {
            case 0:
                if (this.pending.decrementAndGet() == 0) {
                    this.cookies.flush();
                    this.onDone.run();
                    break;
                }
                break;
            default:
                if (this.pending.decrementAndGet() == 0) {
                    this.cookies.flush();
                    this.onDone.run();
                    break;
                }
                break;
        }
    }
}
