// Stand-in for the media library's reference to a player wrapper (its playback).
package app.render;

import app.playback.PlaybackController;

public final class PlaybackRef {

    public PlaybackController playback;
}
