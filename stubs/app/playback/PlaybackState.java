// Stand-in for the media library's playback info (PlaybackInfo) as the update code reads it: timeline, period id and positions.
package app.playback;

import app.common.MediaTimeline;
import app.source.PeriodId;

public final class PlaybackState {

    public final MediaTimeline timeline;

    public final PeriodId periodId;

    public final long startPositionUs;

    public final long positionUs;

    public PlaybackState(MediaTimeline timeline, PeriodId periodId, long startPositionUs, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.startPositionUs = startPositionUs;
        this.positionUs = positionUs;
    }
}
