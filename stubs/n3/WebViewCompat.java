// Stand-in for androidx.webkit's WebViewCompat (addDocumentStartScript, WebMessageListener); the scripts are kept per WebView for a launcher to read.
package n3;

import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class WebViewCompat {
    private static final Map<WebView, List<StartScript>> scripts = Collections.synchronizedMap(new WeakHashMap<>());

    public interface WebMessageListener {
        void onPostMessage(WebView view, String message, Uri sourceOrigin, boolean isMainFrame);
    }

    public static final class StartScript {
        public final String script;
        public final Set<String> allowedOrigins;

        StartScript(String script, Set<String> allowedOrigins) {
            this.script = script;
            this.allowedOrigins = allowedOrigins;
        }
    }

    public static void a(WebView webView, String script, Set allowedOrigins) {
        if (webView == null || script == null || allowedOrigins == null) {
            throw new NullPointerException();
        }
        // Only stores the script per WebView for scriptsOf, where the library hands it to the
        // WebView provider, which injects it into matching pages.
        scripts.computeIfAbsent(webView, key -> new ArrayList<>())
                .add(new StartScript(script, Collections.unmodifiableSet(new java.util.LinkedHashSet<String>(allowedOrigins))));
    }

    public static List<StartScript> scriptsOf(WebView webView) {
        List<StartScript> list = scripts.get(webView);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }
}
