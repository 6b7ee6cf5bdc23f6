// Stand-in for the media library's player as read for its current tracks (Player.getCurrentTracks).
package app.session;

import tracks.TracksInfo;

public interface SessionState {

    TracksInfo currentTracks();
}
