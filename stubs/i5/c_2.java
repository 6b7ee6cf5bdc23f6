// Stand-in for the Play services status callback binder stub (IStatusCallback.Stub).
package i5;

import android.os.Binder;

public final class c_2 extends Binder {

    public c_2(q5.TaskCompletionSource completion) {
    }
}
