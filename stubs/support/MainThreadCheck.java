// Stand-in for the Cast internal main-thread check that guards remote media client calls.
package support;

import android.os.Looper;

public final class MainThreadCheck {

    public static void ensureReady() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
