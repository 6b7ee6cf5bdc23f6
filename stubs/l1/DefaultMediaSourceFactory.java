// Stand-in for the media library's default media source factory (DefaultMediaSourceFactory).
package l1;

public final class DefaultMediaSourceFactory {

    public final DelegateFactoryLoader a;
    public Object b;

    public DefaultMediaSourceFactory(r1.a_2 dataSourceFactory, t1.DefaultExtractorsFactory extractorsFactory) {
        this.b = dataSourceFactory;
        this.a = new DelegateFactoryLoader();
        this.a.d = dataSourceFactory;
    }

    /**
     * Hands back its argument; the library builds a new source.
     */
    public BaseMediaSource d(u0.ProgressiveMediaSource mediaItem) {
        if (mediaItem == null) {
            throw new NullPointerException("mediaItem");
        }
        return mediaItem;
    }
}
