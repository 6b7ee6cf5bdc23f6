// Stand-in for the media library's player interface (Player): timeline, period and ad position queries.
package app.playback;

import media.Timeline;

public interface CommandTask {

    Timeline getTimeline();

    int getPeriodIndex();

    boolean isPlayingAd();

    long getContentPosition();

    int getAdGroupIndex();

    int getAdIndexInAdGroup();
}
