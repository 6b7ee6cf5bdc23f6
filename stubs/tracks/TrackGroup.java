// Stand-in for the media library's track group (TrackGroup): a track type and its formats.
package tracks;

import player.Format;

public class TrackGroup {

    public final int type;
    public final Format[] formats;

    /**
     * Equality is identity here, while the library's TrackGroup compares id and formats.
     */
    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
    }
}
