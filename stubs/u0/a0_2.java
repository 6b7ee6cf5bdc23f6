// Stand-in for the media library's progressive media source (ProgressiveMediaSource).
package u0;

public final class a0_2 extends l1.a_2 {

    private final w_2 mediaItem;

    public a0_2(String id, t clippingConfiguration, w_2 mediaItem, v_2 extractorFactory, d0_2 drmSessionManager, x_2 liveConfiguration) {
        if (mediaItem == null) {
            throw new NullPointerException("mediaItem");
        }
        this.mediaItem = mediaItem;
    }

    public w_2 localConfiguration() {
        return mediaItem;
    }
}
