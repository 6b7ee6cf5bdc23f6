// Stand-in for androidx.core's ViewCompat.requestApplyInsets.
package y;

import android.view.View;

public final class q_2 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
