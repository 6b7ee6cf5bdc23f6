// Stand-in for the media library's playlist timeline (PlaylistTimeline): the timelines of its entries.
package app.playback;

import app.common.MediaTimeline;

public class PlaylistTimeline extends MediaTimeline {

    public MediaTimeline[] childTimelines;
}
