// Stand-in for the media library's timeline period (Timeline.Period).
package app.common;

public class TimelinePeriod {

    public Object uid;
    public int windowIndex;
    public long durationUs = -9223372036854775807L;
    public long positionInWindowUs;

    public int getAdGroupIndexAfterPositionUs(long positionUs) {
        return -1;
    }
}
