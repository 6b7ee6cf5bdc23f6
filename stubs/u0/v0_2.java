// Stand-in for the media library's track selection override (TrackSelectionOverride): a is the track group, with the chosen track indices.
package u0;

import java.util.List;

public final class v0_2 extends tracks.TrackSelectionOverride {

    public final u0_2 a;

    public v0_2(u0_2 a, List<Integer> trackIndices) {
        super(a, new collect.ImmutableList<>(trackIndices));
        for (Integer index : trackIndices) {
            if (index < 0 || index >= a.formats.length) {
                throw new IndexOutOfBoundsException();
            }
        }
        this.a = a;
    }
}
