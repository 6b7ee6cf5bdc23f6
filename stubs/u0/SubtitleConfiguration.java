// Stand-in for the media library's subtitle configuration (MediaItem.SubtitleConfiguration), built from its builder.
package u0;

public final class SubtitleConfiguration {

    public final String b;

    public final String c;

    public final String d;

    public SubtitleConfiguration(androidx.fragment.app.j0_2 builder) {
        this.b = (String) builder.h;
        this.c = (String) builder.i;
        this.d = (String) builder.j;
    }
}
