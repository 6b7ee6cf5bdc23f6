// Stand-in for the media library's track group with its selection state as the player listener reads it (Tracks.Group).
package app.player;

import player.Format;

import tracks.TrackGroup;

public class TrackGroupInfo extends tracks.TrackGroupInfo {

    public final TrackGroup trackType;
    public final Format[] formats;

    public TrackGroupInfo(TrackGroup mediaTrackGroup, boolean[] trackSelected) {
        super(mediaTrackGroup, trackSelected);
        this.trackType = mediaTrackGroup;
        this.formats = mediaTrackGroup.formats;
    }

    public boolean isSelected(int trackIndex) {
        return trackSelected[trackIndex];
    }

    public Format getFormat(int trackIndex) {
        return getTrackFormat(trackIndex);
    }
}
