// Stand-in for the media library's progressive media source (ProgressiveMediaSource).
package u0;

public final class a0_2 extends l1.a_2 {

    private final String id;
    private final t clippingConfiguration;
    private final w_2 mediaItem;
    private final v_2 extractorFactory;
    private final d0_2 drmSessionManager;
    private final x_2 liveConfiguration;

    public a0_2(String id, t clippingConfiguration, w_2 mediaItem, v_2 extractorFactory, d0_2 drmSessionManager, x_2 liveConfiguration) {
        if (mediaItem == null) {
            throw new NullPointerException("mediaItem");
        }
        this.id = id;
        this.clippingConfiguration = clippingConfiguration;
        this.mediaItem = mediaItem;
        this.extractorFactory = extractorFactory;
        this.drmSessionManager = drmSessionManager;
        this.liveConfiguration = liveConfiguration;
    }

    public w_2 localConfiguration() {
        return mediaItem;
    }
}
