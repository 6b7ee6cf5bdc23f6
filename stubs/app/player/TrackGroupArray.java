// Stand-in for the media library's current tracks as the player listener receives them (Tracks).
package app.player;

import collect.TrackList;

import tracks.TracksInfo;

public class TrackGroupArray extends TracksInfo {

    public TrackGroupArray(TrackList groups) {
        super(groups);
    }
}
