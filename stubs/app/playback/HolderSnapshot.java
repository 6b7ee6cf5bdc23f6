// Stand-in for the media library's snapshot of a playlist entry (MediaSourceHolderSnapshot): its uid and its latest timeline.
package app.playback;

import app.common.MediaTimeline;

public final class HolderSnapshot {

    public final Object uid;

    public MediaTimeline timeline;

    public HolderSnapshot(Object uid, MediaTimeline timeline) {
        this.uid = uid;
        this.timeline = timeline;
    }
}
