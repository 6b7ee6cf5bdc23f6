// Stand-in for the media library's constants class (C), the track types the app reads.
package androidx.media3.common;

public final class C {

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_TEXT = 3;

    private C() {
    }
}
