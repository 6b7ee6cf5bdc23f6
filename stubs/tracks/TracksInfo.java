// Stand-in for the media library's current tracks (Tracks): the list of track groups.
package tracks;

import collect.ImmutableList;

public class TracksInfo {

    public final ImmutableList groups;

    public TracksInfo(ImmutableList groups) {
        this.groups = groups;
    }
}
