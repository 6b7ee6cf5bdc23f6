// Stand-in for the media library's timeline period (Timeline.Period).
package app.common;

public class TimelinePeriod {

    public int windowIndex;
    public long positionInWindowUs;

    /**
     * Always -1, as with no ad groups.
     */
    public int getAdGroupIndexAfterPositionUs(long positionUs) {
        return -1;
    }
}
