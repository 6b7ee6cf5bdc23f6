// Stand-in for the media library's parsed subtitle (Subtitle): event times and the cues at a time.
package subtitle;

import java.util.List;

public interface TimelineIndex {

    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    List getCues(long timeUs);
}
