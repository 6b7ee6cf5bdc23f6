// Stand-in for the media library's player implementation (ExoPlayerImpl) as a track mapper reads it: thread check and current tracks.
package app.engine;

import java.util.List;

public final class PlayerCore {

    public Tracks tracks;

    /**
     * Checks nothing; ExoPlayer warns or throws off-thread.
     */
    public void verifyThread() {
    }

    // Stand-in for the media library's current tracks (Tracks): its groups.
    public static final class Tracks {

        public List<?> groups;
    }
}
