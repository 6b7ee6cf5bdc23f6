// Stand-in for androidx.webkit's WebViewFeatureInternal (creating it registers the feature the app checks).
package features;

public final class FeatureRegistry {
    public static final BaseFeature DEFAULT = new BaseFeature("DOCUMENT_START_SCRIPT");
}
