// Stand-in for the media library's cues with timing (CuesWithTiming): start time and duration.
package app.subtitle;

import java.util.List;

public final class TimedGroup {

    public final long primary;

    public final long secondary;

    /**
     * Cues are dropped; the library keeps them.
     */
    public TimedGroup(long startTimeUs, long durationUs, List cues) {
        this.primary = startTimeUs;
        this.secondary = durationUs;
    }
}
