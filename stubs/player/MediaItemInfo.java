// Stand-in for the media library's media item playback properties (MediaItem.LocalConfiguration).
package player;

import android.net.Uri;

public class MediaItemInfo {

    public final Uri uri;
    public final String mimeType;

    public MediaItemInfo(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
