// Stand-in for androidx.core's SoftwareKeyboardControllerCompat (the view whose window shows the keyboard).
package z2;

import android.view.View;

public final class a_2 {
    public final View view;

    public a_2(View view) {
        this.view = view;
    }
}
