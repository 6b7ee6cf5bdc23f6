// Stand-in for androidx.core's WindowInsetsCompat (a = its impl, whose f reads the insets of a type mask).
package y;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

public final class u0_2 {
    public final Impl a;

    public u0_2(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        public Impl(WindowInsets insets) {
            this.insets = insets;
        }

        public r.c_2 f(int typeMask) {
            if (Build.VERSION.SDK_INT >= 30) {
                Insets value = insets.getInsets(typeMask);
                return new r.c_2(value.left, value.top, value.right, value.bottom);
            }
            return new r.c_2(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
    }
}
