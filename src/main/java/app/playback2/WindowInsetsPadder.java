/*
 * Pads the view by the system window insets, raising each side to the display cutout's inset on
 * Android P and later, and returns the insets unchanged.
 */
package app.playback2;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsPadder implements View.OnApplyWindowInsetsListener {

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        int left = insets.getSystemWindowInsetLeft();
        int top = insets.getSystemWindowInsetTop();
        int right = insets.getSystemWindowInsetRight();
        int bottom = insets.getSystemWindowInsetBottom();

        // Display cutout insets are reported separately from the system window insets.
        DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? insets.getDisplayCutout()
                : null;
        // Each side takes the larger value: a 24 px top inset with an 80 px cutout gives top
        // padding 80.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cutout != null) {
            left = Math.max(left, cutout.getSafeInsetLeft());
            top = Math.max(top, cutout.getSafeInsetTop());
            right = Math.max(right, cutout.getSafeInsetRight());
            bottom = Math.max(bottom, cutout.getSafeInsetBottom());
        }

        v.setPadding(left, top, right, bottom);
        return insets;
    }
}
