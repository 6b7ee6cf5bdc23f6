// Stand-in for the media library's track selection override (TrackSelectionOverride): a track group and chosen track indices.
package tracks;

import collect.TrackList;

public class QueueItem {

    public final TrackGroupArray trackGroup;
    public final TrackList trackIndices;

    public QueueItem(TrackGroupArray trackGroup, TrackList trackIndices) {
        this.trackGroup = trackGroup;
        this.trackIndices = trackIndices;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QueueItem)) {
            return false;
        }
        QueueItem that = (QueueItem) other;
        return trackGroup.equals(that.trackGroup) && trackIndices.equals(that.trackIndices);
    }

    @Override
    public int hashCode() {
        return trackGroup.hashCode() + 31 * trackIndices.hashCode();
    }
}
