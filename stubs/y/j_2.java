// Stand-in for androidx.core's OnApplyWindowInsetsListener (c = onApplyWindowInsets).
package y;

import android.view.View;

public interface j_2 {
    u0_2 c(View view, u0_2 insets);
}
