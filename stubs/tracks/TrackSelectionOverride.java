// Stand-in for the media library's track selection override (TrackSelectionOverride): a track group and chosen track indices.
package tracks;

import collect.ImmutableList;

public class TrackSelectionOverride {

    public final TrackGroup trackGroup;
    public final ImmutableList trackIndices;

    public TrackSelectionOverride(TrackGroup trackGroup, ImmutableList trackIndices) {
        // Indices go unchecked, while the library throws IndexOutOfBoundsException for one outside
        // the group.
        this.trackGroup = trackGroup;
        this.trackIndices = trackIndices;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrackSelectionOverride)) {
            return false;
        }
        TrackSelectionOverride that = (TrackSelectionOverride) other;
        return trackGroup.equals(that.trackGroup) && trackIndices.equals(that.trackIndices);
    }

    @Override
    public int hashCode() {
        return trackGroup.hashCode() + 31 * trackIndices.hashCode();
    }
}
