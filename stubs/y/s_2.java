// Stand-in for androidx.core's ViewCompat.setOnApplyWindowInsetsListener.
package y;

import android.view.View;

public final class s_2 {
    /**
     * No view tag is set, unlike ViewCompat, which stores the listener in one.
     */
    public static void u(View view, OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            WindowInsetsCompat result = listener.c(v, new WindowInsetsCompat(insets));
            return result == null ? insets : result.a.insets;
        });
    }
}
