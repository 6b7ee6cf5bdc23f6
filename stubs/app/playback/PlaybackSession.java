// Stand-in for the media library's player implementation (ExoPlayerImpl) as its listener plumbing is read: analytics, listener set, active token.
package app.playback;

import android.os.Looper;

import app.cast.CastEventHub;
import app.listeners.ListenerRegistry;

public final class PlaybackSession {

    public final CastEventHub events;

    public final CastEventHub analytics;

    public final ListenerRegistry listeners;

    public Object activeToken;

    public PlaybackSession(Looper looper) {
        this.events = new CastEventHub();
        this.analytics = events;
        this.listeners = new ListenerRegistry(looper);
    }
}
