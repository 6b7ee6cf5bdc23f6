// Stand-in for androidx.core's ViewCompat.setOnApplyWindowInsetsListener.
package y;

import android.view.View;

public final class s_2 {
    public static void u(View view, j_2 listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            u0_2 result = listener.c(v, new u0_2(insets));
            return result == null ? insets : result.a.insets;
        });
    }
}
