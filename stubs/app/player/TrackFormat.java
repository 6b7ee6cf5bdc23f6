// Stand-in for the media library's media format as the player listener reads it (Format).
package app.player;

import player.Format;

public class TrackFormat extends Format {
}
