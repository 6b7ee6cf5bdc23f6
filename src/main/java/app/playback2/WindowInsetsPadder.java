package app.playback2;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads each side by the larger of the system window inset and the cutout safe inset, e.g. a 24 px
 * status bar under an 80 px cutout gives 80.
 */
public final class WindowInsetsPadder implements View.OnApplyWindowInsetsListener {

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        int l = insets.getSystemWindowInsetLeft();
        int t = insets.getSystemWindowInsetTop();
        int r = insets.getSystemWindowInsetRight();
        int b = insets.getSystemWindowInsetBottom();

        // Display cutout insets are reported separately from the system window insets.
        DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? insets.getDisplayCutout()
                : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cutout != null) {
            l = Math.max(l, cutout.getSafeInsetLeft());
            t = Math.max(t, cutout.getSafeInsetTop());
            r = Math.max(r, cutout.getSafeInsetRight());
            b = Math.max(b, cutout.getSafeInsetBottom());
        }

        v.setPadding(l, t, r, b);
        // Returned unconsumed so child views still receive them.
        return insets;
    }
}
