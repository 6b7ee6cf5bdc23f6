// Stand-in for androidx.webkit's WebMessageListenerAdapter: hands a message posted by the page to the app's listener.
package u6;

import android.net.Uri;
import android.webkit.WebView;

import n3.c_2;

public final class a_2 {
    public final c_2.WebMessageListener a;

    public a_2(c_2.WebMessageListener listener) {
        this.a = listener;
    }

    public void onPostMessage(WebView view, String message, Uri sourceOrigin, boolean isMainFrame) {
        this.a.onPostMessage(view, message, sourceOrigin, isMainFrame);
    }
}
