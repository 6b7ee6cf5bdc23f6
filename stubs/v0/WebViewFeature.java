// Stand-in for androidx.webkit's WebViewFeature.isFeatureSupported: only the features MainActivity checks are supported.
package v0;

public final class WebViewFeature {

    public static boolean o(String feature) {
        return "WEB_MESSAGE_LISTENER".equals(feature) || "DOCUMENT_START_SCRIPT".equals(feature);
    }
}
