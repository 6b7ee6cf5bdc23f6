// Stand-in for the media library's player wrapper that holds the player implementation (its session).
package app.playback;

public final class PlaybackController {

    public PlaybackSession session;
}
