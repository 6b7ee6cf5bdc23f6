// Stand-in for the media library's playback session manager (DefaultPlaybackSessionManager): current session id and its listener.
package app.cast;

public class SessionManager {

    public Object listener;
    public String currentId;
}
