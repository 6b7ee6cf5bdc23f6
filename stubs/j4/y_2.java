// Stand-in for the Cast session manager listener binder stub (zzbc), sent in the binder call.
package j4;

import android.os.Binder;

public final class y_2 extends Binder {

    public y_2(Object listener) {
    }
}
