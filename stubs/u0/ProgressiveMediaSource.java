// Stand-in for the media library's progressive media source (ProgressiveMediaSource).
package u0;

public final class ProgressiveMediaSource extends l1.BaseMediaSource {

    private final LocalConfiguration mediaItem;

    /**
     * Keeps only the local configuration; every other constructor argument is ignored.
     */
    public ProgressiveMediaSource(String id, ClippingConfiguration clippingConfiguration, LocalConfiguration mediaItem, BundledExtractorsAdapter extractorFactory, DrmSessionManager drmSessionManager, LiveConfiguration liveConfiguration) {
        if (mediaItem == null) {
            throw new NullPointerException("mediaItem");
        }
        this.mediaItem = mediaItem;
    }

    public LocalConfiguration localConfiguration() {
        return mediaItem;
    }
}
