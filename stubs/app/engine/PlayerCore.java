// Stand-in for the media library's player implementation (ExoPlayerImpl) as a track mapper reads it: thread check and current tracks.
package app.engine;

import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class PlayerCore {

    public final Tracks tracks = new Tracks(Collections.emptyList());

    private final Looper applicationLooper;

    public PlayerCore(Looper applicationLooper) {
        this.applicationLooper = applicationLooper;
    }

    public void verifyThread() {
        if (Looper.myLooper() != applicationLooper) {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }

    // Stand-in for the media library's current tracks (Tracks): its groups.
    public static final class Tracks {

        public final List<?> groups;

        public Tracks(List<?> groups) {
            this.groups = groups;
        }
    }
}
