// Stand-in for the media library's timeline as the player implementation holds it (Timeline).
package app.common;

import media.Timeline;

public class MediaTimeline extends Timeline {

    public TimelinePeriod getPeriod(Object periodUid, TimelinePeriod period) {
        return null;
    }
}
