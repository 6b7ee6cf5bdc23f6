// Stand-in for the media library's caption style (CaptionStyleCompat): keeps the background colour the subtitle view shows.
package d3;

import android.graphics.Typeface;

public final class CaptionStyleCompat {

    public final int backgroundColor;

    /**
     * Only the background colour is kept; the library's class keeps all six arguments.
     */
    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this.backgroundColor = backgroundColor;
    }
}
