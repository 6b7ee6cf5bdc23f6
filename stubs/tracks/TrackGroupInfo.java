// Stand-in for the media library's track group with its selection state (Tracks.Group).
package tracks;

import player.Format;

/**
 * Keeps no per-track support levels or adaptive flag, unlike the library's track group.
 */
public class TrackGroupInfo {

    public final TrackGroup mediaTrackGroup;
    public final int length;
    protected final boolean[] trackSelected;

    public TrackGroupInfo(TrackGroup mediaTrackGroup, boolean[] trackSelected) {
        if (trackSelected.length != mediaTrackGroup.formats.length) {
            throw new IllegalArgumentException();
        }
        this.mediaTrackGroup = mediaTrackGroup;
        this.length = mediaTrackGroup.formats.length;
        this.trackSelected = trackSelected.clone();
    }

    public Format getTrackFormat(int trackIndex) {
        return mediaTrackGroup.formats[trackIndex];
    }
}
