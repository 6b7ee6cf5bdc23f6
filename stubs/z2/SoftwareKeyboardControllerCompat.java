// Stand-in for androidx.core's SoftwareKeyboardControllerCompat, made from a view.
package z2;

import android.view.View;

public final class SoftwareKeyboardControllerCompat {
    /**
     * Ignores the view, which the real controller uses for the keyboard.
     */
    public SoftwareKeyboardControllerCompat(View view) {
    }
}
