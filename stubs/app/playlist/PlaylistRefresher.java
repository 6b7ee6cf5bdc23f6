// Stand-in for the media library's HLS playlist bundle reloading its playlist (DefaultHlsPlaylistTracker.MediaPlaylistBundle).
package app.playlist;

import android.net.Uri;

public class PlaylistRefresher {

    public boolean loadPending;

    /**
     * Empty here; the media library's bundle starts a playlist load.
     */
    public void load(Uri playlistUri) {
    }
}
