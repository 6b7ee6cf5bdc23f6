// Stand-in for the media library's player interface (Player): timeline, period and ad position queries.
package app.playback;

import media.TitleMatcher;

public interface CommandTask {

    TitleMatcher getTimeline();

    int getPeriodIndex();

    boolean isPlayingAd();

    long getContentPosition();

    int getAdGroupIndex();

    int getAdIndexInAdGroup();
}
