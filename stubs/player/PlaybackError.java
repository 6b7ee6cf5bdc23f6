// Stand-in for the media library's playback error as the metrics tracker names it (PlaybackException).
package player;

import app.player.ErrorDetail;

public class PlaybackError extends ErrorDetail {

    public PlaybackError(String message, Throwable cause, int errorCode) {
        super(message, cause, errorCode);
    }
}
