// Stand-in for the media library's player error with renderer details (ExoPlaybackException).
package app.playback;

import app.player.ErrorDetail;
import app.player.TrackFormat;

public class PlaybackFailure extends ErrorDetail {

    public final int rendererIndex;
    public final TrackFormat format;
    public final String decoderName;

    /**
     * Records no error type, which ExoPlaybackException keeps.
     */
    public PlaybackFailure(String message, Throwable cause, int errorCode, int rendererIndex, TrackFormat format,
            String decoderName) {
        super(message, cause, errorCode);
        this.rendererIndex = rendererIndex;
        this.format = format;
        this.decoderName = decoderName;
    }
}
