// Stand-in for the media library's per-playlist state of the HLS playlist tracker (DefaultHlsPlaylistTracker.MediaPlaylistBundle).
package app.playlist;

import android.net.Uri;

public class PlaylistBundle {

    /**
     * Empty here; the media library starts or defers a playlist load.
     */
    public static void loadPlaylist(PlaylistBundle bundle, Uri playlistUri, boolean allowDeferral) {
    }
}
