// Stand-in for the media library's media item playback properties (MediaItem.LocalConfiguration).
package u0;

import android.net.Uri;

import java.util.List;

public final class LocalConfiguration {

    public final Uri a;

    public final Object e;

    public LocalConfiguration(Uri a, Object b, Object c, List d, Object e, long f) {
        this.a = a;
        this.e = e;
    }
}
