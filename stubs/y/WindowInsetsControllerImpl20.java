// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl20 (system bars through system UI visibility flags).
package y;

import android.view.View;
import android.view.Window;

public final class WindowInsetsControllerImpl20 extends m3.WindowInsetsControllerImpl {
    public final Window window;

    /**
     * The keyboard controller is dropped, so nothing here can hide or show the IME as Impl20 does.
     */
    public WindowInsetsControllerImpl20(Window window, z2.SoftwareKeyboardControllerCompat keyboardController) {
        this.window = window;
    }

    @Override
    public void A() {
        setFlag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, true);
    }

    @Override
    public void m() {
        setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE, false);
        setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }

    @Override
    public void B() {
        setFlag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, false);
    }

    private void setFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
