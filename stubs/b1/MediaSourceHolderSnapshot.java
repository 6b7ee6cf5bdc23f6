// Stand-in for the player's snapshot of one playlist entry (MediaSourceHolderSnapshot): its uid and its media source.
package b1;

import app.playback.SourceInfoHolder;
import app.timeline.SourceTimeline;

public final class MediaSourceHolderSnapshot implements SourceInfoHolder {

    private final Object uid;

    private final Object mediaSource;

    /**
     * A fixed empty timeline here; the library returns the masking source's timeline.
     */
    private final SourceTimeline timeline = new SourceTimeline();

    public MediaSourceHolderSnapshot(Object uid, Object mediaSource) {
        this.uid = uid;
        this.mediaSource = mediaSource;
    }

    public Object mediaSource() {
        return mediaSource;
    }

    @Override
    public Object getUid() {
        return uid;
    }

    @Override
    public SourceTimeline getTimeline() {
        return timeline;
    }
}
