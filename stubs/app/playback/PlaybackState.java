// Stand-in for the media library's playback info (PlaybackInfo) as the update code reads it: timeline, period id and positions.
package app.playback;

import app.common.MediaTimeline;
import app.source.PeriodId;

public final class PlaybackState {

    public MediaTimeline timeline;

    public PeriodId periodId;

    public long startPositionUs;

    public long positionUs;
}
