// Stand-in for the media library's current tracks (Tracks): the list of track groups.
package tracks;

import collect.TrackList;

public class TracksInfo {

    public final TrackList groups;

    public TracksInfo(TrackList groups) {
        this.groups = groups;
    }
}
