// Stand-in for the media library's media item clipping configuration (MediaItem.ClippingConfiguration), built from its builder.
package u0;

public final class ClippingConfiguration {

    /**
     * The builder is ignored, so no clip positions are taken from it.
     */
    public ClippingConfiguration(Object builder) {
    }
}
