// Stand-in for the media library's subtitle cue (Cue): its bundle keys and full constructor.
package app.text;

import android.graphics.Bitmap;
import android.text.Layout;

public final class Caption {

    public static final String KEY_TEXT = "0";

    public static final String KEY_TEXT_ALIGNMENT = "1";

    public static final String KEY_MULTI_ROW_ALIGNMENT = "2";

    public static final String KEY_BITMAP = "3";

    public static final String KEY_LINE = "4";

    public static final String KEY_LINE_TYPE = "5";

    public static final String KEY_LINE_ANCHOR = "6";

    public static final String KEY_POSITION = "7";

    public static final String KEY_POSITION_ANCHOR = "8";

    public static final String KEY_TEXT_SIZE_TYPE = "9";

    public static final String KEY_TEXT_SIZE = "a";

    public static final String KEY_SIZE = "b";

    public static final String KEY_BITMAP_HEIGHT = "c";

    public static final String KEY_WINDOW_COLOR = "d";

    public static final String KEY_WINDOW_COLOR_SET = "e";

    public static final String KEY_VERTICAL_TYPE = "f";

    public static final String KEY_SHEAR_DEGREES = "g";

    public static final String KEY_SPANS = "h";

    public static final String KEY_Z_INDEX = "i";

    public static final String KEY_BITMAP_BYTES = "j";

    /**
     * Every argument is dropped here; the media library's cue stores them and checks that text or
     * a bitmap is set.
     */
    public Caption(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment, Bitmap bitmap, float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType, float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor, int verticalType, float shearDegrees, int zIndex) {
    }
}
