// Stand-in for the media library's timeline as the player implementation holds it (Timeline).
package app.common;

import media.TitleMatcher;

public class MediaTimeline extends TitleMatcher {

    public TimelinePeriod getPeriod(Object periodUid, TimelinePeriod period) {
        return null;
    }
}
