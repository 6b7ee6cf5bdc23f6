/*
 * A facade that cannot be instantiated and forwards both track-language checks to MediaLinkUtils
 * unchanged. The native player's listener therefore calls one place, while the rules stay in
 * MediaLinkUtils.
 */
package app.media;

import tracks.TrackSelectionState;
import tracks.TracksInfo;

/**
 * Track-language checks for the native player's listener. The rules live in MediaLinkUtils, which
 * reads the same track objects.
 */
public final class TrackLanguages {

    private TrackLanguages() {
    }

    /**
     * The language the user picked for the track type between two selections, "off", "auto" or
     * "any", or null when the change is not a user's language choice.
     */
    public static String getPreferredTrackLanguage(TrackSelectionState previous, TrackSelectionState current,
            int trackType) {
        // The previous and current selections are passed through in order, so swapping them
        // changes which change is judged.
        return MediaLinkUtils.getPreferredTrackLanguage(previous, current, trackType);
    }

    /**
     * True when every audio track has a known language and none of them matches the wanted one.
     */
    public static boolean isLanguageMissing(TracksInfo tracks, String language) {
        // Delegates to hasTrackInOtherLanguage and returns its result without change.
        return MediaLinkUtils.hasTrackInOtherLanguage(tracks, language);
    }
}
