// Stand-in for the media library's snapshot of a playlist entry (MediaSourceHolderSnapshot): its latest timeline.
package app.playback;

import app.common.MediaTimeline;

public final class HolderSnapshot {

    public MediaTimeline timeline;
}
