// Stand-in for the media library's playback info update (ExoPlayerImplInternal.PlaybackInfoUpdate): acknowledged operations and a discontinuity.
package app.update;

import app.playback.PlaybackState;

public final class PlaybackInfoUpdate {

    public PlaybackState playbackState;

    public int operationAcks;

    public boolean hasDiscontinuity;

    public int discontinuityReason;
}
