// Stand-in for the Cast session manager (SessionManager): no session exists unless a test sets one.
package j4;

import castutil.CastLogger;

import com.google.android.gms.internal.cast.a_2;

import java.util.ArrayList;
import java.util.List;

public final class g_2 {

    public static final CastLogger c = new CastLogger("SessionManager");

    public final a_2 a = new a_2(new a_2.RecordingBinder("com.google.android.gms.cast.framework.ISessionManager"),
            "com.google.android.gms.cast.framework.ISessionManager");

    public final List<Object> listeners = new ArrayList<>();

    public f_2 session;

    public void a(Object listener) {
        if (listener == null) {
            throw new NullPointerException("SessionManagerListener can't be null");
        }
        listeners.add(listener);
    }

    public f_2 c() {
        return session;
    }

    public void endSession(boolean stopCasting) {
        session = null;
    }
}
