// Stand-in for the Cast session manager listener binder stub (zzbc), sent in the binder call.
package j4;

import android.os.Binder;

public final class SessionManagerListenerStub extends Binder {

    public SessionManagerListenerStub(Object listener) {
    }
}
