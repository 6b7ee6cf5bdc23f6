// Stand-in for the media library's player implementation (ExoPlayerImpl) as its playback info update code reads it.
package app.playback;

import app.common.TimelinePeriod;

import java.util.ArrayList;

public final class PlayerImpl {

    public PlaybackState playbackState;

    public int pendingOperationAcks;

    public int pendingDiscontinuityReason;

    public boolean pendingDiscontinuity;

    public int maskingWindowIndex;

    public long maskingPositionMs;

    public ArrayList<HolderSnapshot> holderSnapshots;

    public TimelinePeriod period;

    public int currentWindowIndex() {
        return 0;
    }

    /**
     * The body is empty, so the new state is neither stored nor reported, unlike the library's
     * update.
     */
    public void updatePlaybackState(PlaybackState newState, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityWindowStartPositionUs, int oldMaskingWindowIndex,
            boolean repeatCurrentMediaItem) {
    }
}
