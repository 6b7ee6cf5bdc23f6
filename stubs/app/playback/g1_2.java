// Stand-in for the media library's playlist entry of the media source list (MediaSourceList.MediaSourceHolder): a source, b uid.
package app.playback;

public final class g1_2 {

    public final Object a;

    public final Object b;

    public g1_2(Object a, boolean c) {
        this.a = a;
        this.b = new Object();
    }
}
