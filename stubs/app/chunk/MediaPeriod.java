// Stand-in for the media library's HLS media period (HlsMediaPeriod) and its playlist tracker.
package app.chunk;

import android.net.Uri;

import app.playlist.PlaylistBundle;

import java.util.HashMap;

public class MediaPeriod {

    public PlaylistTracker playlistTracker;

    public static class PlaylistTracker {

        public HashMap<Uri, PlaylistBundle> bundles;
    }
}
