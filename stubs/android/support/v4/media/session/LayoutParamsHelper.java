// Stand-in for androidx.core's window layout-params helper (s = let the window extend into display cutouts).
package android.support.v4.media.session;

import android.view.WindowManager;

public final class LayoutParamsHelper {
    public static void s(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
