// Stand-in for androidx.webkit's WebMessageListenerAdapter: hands a message posted by the page to the app's listener.
package u6;

import android.net.Uri;
import android.webkit.WebView;

import n3.WebViewCompat;

public final class WebMessageListenerAdapter {
    public final WebViewCompat.WebMessageListener a;

    public WebMessageListenerAdapter(WebViewCompat.WebMessageListener listener) {
        this.a = listener;
    }

    public void onPostMessage(WebView view, String message, Uri sourceOrigin, boolean isMainFrame) {
        this.a.onPostMessage(view, message, sourceOrigin, isMainFrame);
    }
}
