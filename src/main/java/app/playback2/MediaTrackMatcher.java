/*
 * Predicate over MediaTrack items that requires the given track type. On top of that, kind 0
 * requires a language match with value through HelperUtils.languagesMatch, and other kinds require
 * value to equal the decimal text of the track's g id.
 */
package app.playback2;

import com.google.android.gms.cast.MediaTrack;

import java.util.function.Predicate;

public final class MediaTrackMatcher implements Predicate {
    public final int kind;
    public final int trackType;
    public final String value;

    public MediaTrackMatcher(String value, int trackType, int kind) {
        this.kind = kind;
        this.value = value;
        this.trackType = trackType;
    }

    @Override
    public final boolean test(Object item) {
        switch (this.kind) {
            case 0:
                MediaTrack mediaTrack = (MediaTrack) item;
                return mediaTrack.h == this.trackType && HelperUtils.languagesMatch(mediaTrack.l, this.value);
            default:
                MediaTrack mediaTrack2 = (MediaTrack) item;
                // The string comparison is exact, so id 3 matches "3" but not "03" or " 3".
                return mediaTrack2.h == this.trackType && String.valueOf(mediaTrack2.g).equals(this.value);
        }
    }
}
