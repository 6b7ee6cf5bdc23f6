// Stand-in for androidx.webkit's UserAgentMetadata.BrandVersion.
package app.useragent;

public final class BrandVersion {
    public final String brand;
    public final String majorVersion;
    public final String fullVersion;

    public BrandVersion(String brand, String majorVersion, String fullVersion) {
        this.brand = brand;
        this.majorVersion = majorVersion;
        this.fullVersion = fullVersion;
    }
}
