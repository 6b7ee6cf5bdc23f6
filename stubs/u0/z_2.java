// Stand-in for the media library's subtitle configuration (MediaItem.SubtitleConfiguration), built from its builder.
package u0;

import android.net.Uri;

public final class z_2 {

    public final Uri a;

    public final String b;

    public final String c;

    public final String d;

    public z_2(androidx.fragment.app.j0_2 builder) {
        this.a = (Uri) builder.g;
        this.b = (String) builder.h;
        this.c = (String) builder.i;
        this.d = (String) builder.j;
    }
}
