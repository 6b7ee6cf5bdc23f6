// Stand-in for androidx.core's WindowInsetsCompat (a = its impl, whose f reads the insets of a type mask).
package y;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final Impl a;

    public WindowInsetsCompat(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        public Impl(WindowInsets insets) {
            this.insets = insets;
        }

        public r.Insets f(int typeMask) {
            if (Build.VERSION.SDK_INT >= 30) {
                Insets value = insets.getInsets(typeMask);
                return new r.Insets(value.left, value.top, value.right, value.bottom);
            }
            // Below API 30 any mask gets all system window insets; the compat class splits them by
            // type.
            return new r.Insets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
    }
}
