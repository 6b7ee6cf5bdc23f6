/*
 * Supplies the first track in the list that a TrackIdFilter built from type accepts, or null when
 * none matches; the list is read each time get runs.
 */
package app.playback2;

import com.google.android.gms.cast.MediaTrack;

import java.util.List;
import java.util.function.Supplier;

public final class MediaTrackSupplier implements Supplier {

    public final List tracks;
    public final int type;

    public MediaTrackSupplier(int type, List tracks) {
        this.tracks = tracks;
        this.type = type;
    }

    @Override
    public final Object get() {
        return (MediaTrack) this.tracks.stream().filter(new TrackIdFilter(this.type, 0)).findFirst().orElse(null);
    }
}
