// Stand-in for the media library's track selection override (TrackSelectionOverride): a is the track group, with the chosen track indices.
package u0;

import java.util.List;

public final class TrackSelectionOverride extends tracks.TrackSelectionOverride {

    public final TrackGroup a;

    public TrackSelectionOverride(TrackGroup a, List<Integer> trackIndices) {
        super(a, new collect.ImmutableList<>(trackIndices));
        for (Integer index : trackIndices) {
            if (index < 0 || index >= a.formats.length) {
                throw new IndexOutOfBoundsException();
            }
        }
        this.a = a;
    }
}
