// Stand-in for the media library's progressive media extractor built on an extractors factory (BundledExtractorsAdapter factory).
package u0;

public final class v_2 {

    public v_2(u_2 extractorsFactory) {
        if (extractorsFactory == null) {
            throw new NullPointerException("extractorsFactory");
        }
    }
}
