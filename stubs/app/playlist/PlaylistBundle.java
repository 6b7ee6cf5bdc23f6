// Stand-in for the media library's per-playlist state of the HLS playlist tracker (DefaultHlsPlaylistTracker.MediaPlaylistBundle).
package app.playlist;

import android.net.Uri;

public class PlaylistBundle {

    private Uri requestedUri;
    private boolean deferred;

    // No playlist is fetched here; the request is only recorded.
    public static void loadPlaylist(PlaylistBundle bundle, Uri playlistUri, boolean allowDeferral) {
        bundle.requestedUri = playlistUri;
        bundle.deferred = allowDeferral;
    }
}
