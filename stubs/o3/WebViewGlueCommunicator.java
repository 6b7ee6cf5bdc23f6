// Stand-in for androidx.webkit's WebViewGlueCommunicator (a = the provider factory); keeps each WebView's message listeners so a launcher can post as the page.
package o3;

import android.net.Uri;
import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class WebViewGlueCommunicator {
    public static final WebViewGlueCommunicator a = new WebViewGlueCommunicator();

    private final Map<WebView, Provider> providers = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Listener {
        final List<String> originRules;
        final u6.WebMessageListenerAdapter adapter;

        Listener(List<String> originRules, u6.WebMessageListenerAdapter adapter) {
            this.originRules = originRules;
            this.adapter = adapter;
        }
    }

    private static final class Provider implements WebViewProviderBoundaryInterface {
        final Map<String, Listener> listeners = Collections.synchronizedMap(new LinkedHashMap<>());

        @Override
        public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, u6.WebMessageListenerAdapter listener) {
            if (jsObjectName == null || allowedOriginRules == null || listener == null) {
                throw new NullPointerException();
            }
            if (this.listeners.containsKey(jsObjectName)) {
                throw new IllegalArgumentException(jsObjectName + " is already registered");
            }
            this.listeners.put(jsObjectName, new Listener(Arrays.asList(allowedOriginRules.clone()), listener));
        }
    }

    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return this.providers.computeIfAbsent(webView, key -> new Provider());
    }

    /** Posts message as the page at sourceOrigin would; false when no listener of that name accepts the origin. */
    public static boolean postMessage(WebView webView, String jsObjectName, Uri sourceOrigin, String message) {
        Provider provider = a.providers.get(webView);
        Listener listener = provider == null ? null : provider.listeners.get(jsObjectName);
        if (listener == null || !allows(listener.originRules, sourceOrigin)) {
            return false;
        }
        // Always reports the main frame, where the library reports whether the posting frame was
        // the main frame.
        listener.adapter.onPostMessage(webView, message, sourceOrigin, true);
        return true;
    }

    private static boolean allows(List<String> rules, Uri origin) {
        String text = origin.getScheme() + "://" + origin.getAuthority();
        for (String rule : rules) {
            if (rule.equals("*") || rule.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
