// Stand-in for the media library's cues with timing (CuesWithTiming): start time, duration and cues.
package app.subtitle;

import java.util.List;

public final class TimedGroup {

    public final long primary;

    public final long secondary;

    public final List cues;

    public TimedGroup(long startTimeUs, long durationUs, List cues) {
        this.primary = startTimeUs;
        this.secondary = durationUs;
        this.cues = cues;
    }
}
