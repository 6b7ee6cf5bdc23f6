// Stand-in for the media library's current tracks as the player listener receives them (Tracks).
package app.player;

import collect.ImmutableList;

import tracks.TracksInfo;

public class TrackGroupArray extends TracksInfo {

    public TrackGroupArray(ImmutableList groups) {
        super(groups);
    }
}
