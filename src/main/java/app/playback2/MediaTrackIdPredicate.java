/*
 * LongPredicate that is true when the tested id equals the g field of the captured MediaTrack;
 * both kinds apply the same comparison.
 */
package app.playback2;

import com.google.android.gms.cast.MediaTrack;

import java.util.function.LongPredicate;

public final class MediaTrackIdPredicate implements LongPredicate {
    public final int kind;
    public final MediaTrack track;

    public MediaTrackIdPredicate(MediaTrack mediaTrack, int i) {
        this.kind = i;
        this.track = mediaTrack;
    }

    @Override
    public final boolean test(long j) {
        int i = this.kind;
        MediaTrack mediaTrack = this.track;
        switch (i) {
            case 0:
                // Example: for a track whose g is 7, the value 7 passes and every other value
                // fails.
                if (j == mediaTrack.g) {
                    return true;
                }
                break;
            default:
                if (j == mediaTrack.g) {
                    return true;
                }
                break;
        }
        return false;
    }
}
