// Stand-in for androidx.webkit's WebViewFeatureInternal (c = WEB_MESSAGE_LISTENER, b = isSupportedByWebView).
package o3;

public final class l_2 {
    public static final l_2 c = new l_2("WEB_MESSAGE_LISTENER");

    private final String feature;

    private l_2(String feature) {
        this.feature = feature;
    }

    public boolean b() {
        return v0.e_2.o(this.feature);
    }
}
