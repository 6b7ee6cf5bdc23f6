// Stand-in for the Play services status callback binder stub (IStatusCallback.Stub).
package i5;

import android.os.Binder;

public final class StatusCallbackStub extends Binder {

    public StatusCallbackStub(q5.TaskCompletionSource completion) {
    }
}
