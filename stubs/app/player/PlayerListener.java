// Stand-in for the media library's player listener (Player.Listener), reduced to the callbacks the app implements.
package app.player;

import tracks.TrackSelectionState;

public interface PlayerListener {

    default void onPlaybackState(int playbackState) {
    }

    default void onPlayerError(ErrorDetail error) {
    }

    default void onTrackSelectionChanged(TrackSelectionState parameters) {
    }

    default void onTrackGroups(TrackGroupArray tracks) {
    }
}
