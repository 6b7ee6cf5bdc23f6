// Stand-in for androidx.webkit's WebViewFeatureInternal (userAgentMetadata = USER_AGENT_METADATA); the provider supports it not.
package app.webcompat;

public final class CompatFeature {
    public static final CompatFeature userAgentMetadata = new CompatFeature("USER_AGENT_METADATA");

    private final String feature;

    private CompatFeature(String feature) {
        this.feature = feature;
    }

    public boolean isSupported() {
        return v0.WebViewFeature.o(this.feature);
    }
}
