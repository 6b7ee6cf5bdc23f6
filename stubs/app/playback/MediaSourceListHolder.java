// Stand-in for the media library's playlist entry of the media source list (MediaSourceList.MediaSourceHolder): a source, b uid.
package app.playback;

public final class MediaSourceListHolder {

    public final Object a;

    public final Object b;

    public MediaSourceListHolder(Object a, boolean c) {
        // The raw source is kept and c is ignored; the library wraps the source in a masking
        // source.
        this.a = a;
        this.b = new Object();
    }
}
