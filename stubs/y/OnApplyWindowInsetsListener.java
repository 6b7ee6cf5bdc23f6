// Stand-in for androidx.core's OnApplyWindowInsetsListener (c = onApplyWindowInsets).
package y;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat c(View view, WindowInsetsCompat insets);
}
