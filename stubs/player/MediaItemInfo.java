// Stand-in for the media library's media item playback properties (MediaItem.LocalConfiguration).
package player;

import android.net.Uri;

public class MediaItemInfo {

    public Uri uri;
    public String mimeType;
}
