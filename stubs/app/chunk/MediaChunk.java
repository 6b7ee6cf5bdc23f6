// Stand-in for the media library's HLS media chunk (HlsMediaChunk).
package app.chunk;

import android.net.Uri;

public class MediaChunk {

    public Uri playlistUri;
}
