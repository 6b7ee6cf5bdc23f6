// Stand-in for the media library's HLS playlist bundle reloading its playlist (DefaultHlsPlaylistTracker.MediaPlaylistBundle).
package app.playlist;

import android.net.Uri;

public class PlaylistRefresher {

    public boolean loadPending;
    private Uri requestedUri;

    // No playlist is fetched here; the request is only recorded.
    public void load(Uri playlistUri) {
        this.requestedUri = playlistUri;
    }
}
