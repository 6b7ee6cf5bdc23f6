// Stand-in for the media library's player implementation (ExoPlayerImpl) as its listener plumbing is read: analytics, listener set, active token.
package app.playback;

import app.cast.CastEventHub;
import app.listeners.ListenerRegistry;

public final class PlaybackSession {

    public CastEventHub events;

    public CastEventHub analytics;

    public ListenerRegistry listeners;

    public Object activeToken;
}
