// Stand-in for the media library's progressive media extractor built on an extractors factory (BundledExtractorsAdapter factory).
package u0;

public final class BundledExtractorsAdapter {

    public BundledExtractorsAdapter(DefaultExtractorsFactory extractorsFactory) {
        if (extractorsFactory == null) {
            throw new NullPointerException("extractorsFactory");
        }
    }
}
