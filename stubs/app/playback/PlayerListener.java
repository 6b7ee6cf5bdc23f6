// Stand-in for the media library's player component listener (ExoPlayerImpl.ComponentListener): the player it reports to.
package app.playback;

public final class PlayerListener implements app.audio.AudioListener {

    public PlaybackSession player;
}
