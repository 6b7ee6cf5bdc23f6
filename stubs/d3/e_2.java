// Stand-in for the media library's caption style (CaptionStyleCompat): keeps the background colour the subtitle view shows.
package d3;

import android.graphics.Typeface;

public final class e_2 {

    public final int backgroundColor;

    public e_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this.backgroundColor = backgroundColor;
    }
}
