// Stand-in for the media library's player implementation (ExoPlayerImpl) as a device-id listener reaches it: released flag and renderer messages.
package app.playback;

public final class PlaybackEngine {

    public boolean released;

    public void sendRendererMessage(int trackType, int messageType, Object payload) {
    }
}
