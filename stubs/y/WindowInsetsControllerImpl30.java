// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl30 (system bars through the platform WindowInsetsController).
package y;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerImpl30 extends m3.WindowInsetsControllerImpl {
    public final Window window;

    /**
     * The keyboardController argument is ignored here, whereas androidx's Impl30 keeps it for
     * showing and hiding the IME.
     */
    public WindowInsetsControllerImpl30(Window window, z2.SoftwareKeyboardControllerCompat keyboardController) {
        this.window = window;
    }

    @Override
    public void A() {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
        }
    }

    @Override
    public void m() {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    @Override
    public void B() {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.show(WindowInsets.Type.systemBars());
        }
    }
}
