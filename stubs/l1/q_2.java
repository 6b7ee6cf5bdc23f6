// Stand-in for the media library's default media source factory (DefaultMediaSourceFactory).
package l1;

public final class q_2 {

    public final p_2 a;
    public Object b;

    public q_2(r1.a_2 dataSourceFactory, t1.l_2 extractorsFactory) {
        this.b = dataSourceFactory;
        this.a = new p_2();
        this.a.d = dataSourceFactory;
    }

    public a_2 d(u0.a0_2 mediaItem) {
        if (mediaItem == null) {
            throw new NullPointerException("mediaItem");
        }
        return mediaItem;
    }
}
