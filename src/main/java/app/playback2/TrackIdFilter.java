package app.playback2;

import com.google.android.gms.cast.MediaTrack;

import java.util.function.Predicate;

public final class TrackIdFilter implements Predicate {
    public final int mode;
    public final int trackId;

    @Override // java.util.function.Predicate
    public final boolean test(Object track) {
        switch (this.mode) {
            case 0:
                // Mode 0 expects a MediaTrack. Every other mode expects u0.TrackSelectionOverride and compares the
                // same field, so an object of the wrong type throws ClassCastException.
                return ((MediaTrack) track).h == this.trackId;
            case 1:
                return ((u0.TrackSelectionOverride) track).a.c == this.trackId;
            default:
                return ((u0.TrackSelectionOverride) track).a.c == this.trackId;
        }
    }

    public TrackIdFilter(int trackId, int mode) {
        this.mode = mode;
        this.trackId = trackId;
    }
}
