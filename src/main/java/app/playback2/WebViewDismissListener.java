/*
 * Cleans up a popup dialog's WebView when the dialog is dismissed, and clears the host's dialog
 * field so that field no longer refers to this dialog.
 */
package app.playback2;

import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.WebView;

import popup.PopupHost;

/** Flushes cookies and destroys the dialog's WebView when the dialog is dismissed. */
public final class WebViewDismissListener implements DialogInterface.OnDismissListener {
    public final PopupHost owner;
    public final WebView webView;

    public WebViewDismissListener(PopupHost owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        // Flushing runs before destroy, while the WebView still exists, so its pending cookies are
        // written to storage.
        CookieManager.getInstance().flush();
        webView.destroy();
        owner.dialog = null;
    }
}
