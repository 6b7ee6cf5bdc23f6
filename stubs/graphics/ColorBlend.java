// Stand-in for androidx.core's ColorUtils.compositeColors.
package graphics;

import android.graphics.Color;

public final class ColorBlend {
    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        int alpha = 0xff - (((0xff - bgAlpha) * (0xff - fgAlpha)) / 0xff);
        int red = composite(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha);
        int green = composite(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha);
        int blue = composite(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha);
        return Color.argb(alpha, red, green, blue);
    }

    private static int composite(int fg, int fgAlpha, int bg, int bgAlpha, int alpha) {
        if (alpha == 0) {
            return 0;
        }
        return ((0xff * fg * fgAlpha) + (bg * bgAlpha * (0xff - fgAlpha))) / (alpha * 0xff);
    }
}
