// Stand-in for the media library's player implementation (ExoPlayerImpl) as its playback info update code reads it.
package app.playback;

import app.common.TimelinePeriod;

import java.util.ArrayList;

public final class PlayerImpl {

    public PlaybackState playbackState;

    public int pendingOperationAcks;

    public int pendingDiscontinuityReason;

    public boolean pendingDiscontinuity;

    public int maskingWindowIndex = -1;

    public long maskingPositionMs;

    public final ArrayList<HolderSnapshot> holderSnapshots = new ArrayList<>();

    public final TimelinePeriod period = new TimelinePeriod();

    public PlayerImpl(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    public int currentWindowIndex() {
        if (playbackState.timeline.isEmpty()) {
            return maskingWindowIndex == -1 ? 0 : maskingWindowIndex;
        }
        return playbackState.timeline.getPeriod(playbackState.periodId.periodUid, period).windowIndex;
    }

    public void updatePlaybackState(PlaybackState newState, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityWindowStartPositionUs, int oldMaskingWindowIndex,
            boolean repeatCurrentMediaItem) {
        playbackState = newState;
    }
}
