// Stand-in for the media library's HLS media period (HlsMediaPeriod) and its playlist tracker.
package app.chunk;

import android.net.Uri;

import app.playlist.PlaylistBundle;

import java.util.HashMap;

public class MediaPeriod {

    public final PlaylistTracker playlistTracker = new PlaylistTracker();

    public static class PlaylistTracker {

        public final HashMap<Uri, PlaylistBundle> bundles = new HashMap<>();
    }
}
