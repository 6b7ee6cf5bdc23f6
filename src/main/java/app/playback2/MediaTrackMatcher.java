package app.playback2;

import com.google.android.gms.cast.MediaTrack;

import java.util.function.Predicate;

/**
 * Both kinds require field h to equal trackType. Kind 0 compares field l with value through
 * languagesMatch. Other kinds compare String.valueOf(g) with value, so value must be the decimal
 * text, e.g. "3".
 */
public final class MediaTrackMatcher implements Predicate {
    public final int kind;
    public final int trackType;
    public final String value;

    public MediaTrackMatcher(String str, int i, int i2) {
        this.kind = i2;
        this.value = str;
        this.trackType = i;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                MediaTrack mediaTrack = (MediaTrack) obj;
                return mediaTrack.h == this.trackType && HelperUtils.languagesMatch(mediaTrack.l, this.value);
            default:
                MediaTrack mediaTrack2 = (MediaTrack) obj;
                return mediaTrack2.h == this.trackType && String.valueOf(mediaTrack2.g).equals(this.value);
        }
    }
}
