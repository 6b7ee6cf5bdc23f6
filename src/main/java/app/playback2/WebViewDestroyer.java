/*
 * Stops loading and destroys the web view held in the first slot of a shared array, and does
 * nothing when that slot is null. Kinds 0 to 3 behave the same; any other kind also flushes the
 * cookie store before destroying.
 */
package app.playback2;

import android.webkit.CookieManager;
import android.webkit.WebView;

public final class WebViewDestroyer implements Runnable {

    public final int kind;
    /**
     * The slot is read when run executes, so a view stored there after construction is the one
     * that gets destroyed.
     */
    public final WebView[] target;

    public WebViewDestroyer(WebView[] target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
        case 0: {
            WebView[] arr = this.target;
            WebView v = arr[0];
            if (v != null) {
                v.stopLoading();
                arr[0].destroy();
                return;
            }
            return;
        }
        case 1: {
            WebView[] arr = this.target;
            WebView v = arr[0];
            if (v != null) {
                v.stopLoading();
                arr[0].destroy();
                return;
            }
            return;
        }
        case 2: {
            WebView[] arr = this.target;
            WebView v = arr[0];
            if (v != null) {
                v.stopLoading();
                arr[0].destroy();
                return;
            }
            return;
        }
        case 3: {
            WebView[] arr = this.target;
            WebView v = arr[0];
            if (v != null) {
                v.stopLoading();
                arr[0].destroy();
                return;
            }
            return;
        }
        default: {
            WebView keyEvent = this.target[0];
            if (keyEvent != null) {
                keyEvent.stopLoading();
                // Writes pending cookies to storage while the view still exists, before destroy.
                CookieManager.getInstance().flush();
                this.target[0].destroy();
                return;
            }
            return;
        }
        }
    }
}
