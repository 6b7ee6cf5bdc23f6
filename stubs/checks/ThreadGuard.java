// Stand-in for the Play services main-thread check (Preconditions.checkMainThread).
package checks;

import android.os.Looper;

public final class ThreadGuard {

    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
