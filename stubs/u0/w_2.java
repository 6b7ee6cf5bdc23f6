// Stand-in for the media library's media item playback properties (MediaItem.LocalConfiguration).
package u0;

import android.net.Uri;

import java.util.List;

public final class w_2 {

    public final Uri a;

    public final Object e;

    public w_2(Uri a, Object b, Object c, List d, Object e, long f) {
        this.a = a;
        this.e = e;
    }
}
