// Stand-in for androidx.webkit's WebViewFeatureInternal (c = WEB_MESSAGE_LISTENER, b = isSupportedByWebView).
package o3;

public final class WebViewFeatureInternal {
    public static final WebViewFeatureInternal c = new WebViewFeatureInternal("WEB_MESSAGE_LISTENER");

    private final String feature;

    private WebViewFeatureInternal(String feature) {
        this.feature = feature;
    }

    public boolean b() {
        return v0.WebViewFeature.o(this.feature);
    }
}
