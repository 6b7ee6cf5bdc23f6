// Stand-in for the Cast session manager (SessionManager): no session exists until a Cast device's route is selected.
package j4;

import castutil.CastLogger;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.internal.cast.BinderProxy;

import java.util.ArrayList;
import java.util.List;

public final class SessionManager {

    public static final CastLogger c = new CastLogger("SessionManager");

    public final BinderProxy a = new BinderProxy(new BinderProxy.RecordingBinder("com.google.android.gms.cast.framework.ISessionManager"),
            "com.google.android.gms.cast.framework.ISessionManager");

    public final List<SessionManagerListener> listeners = new ArrayList<>();

    public Session session;

    public void a(SessionManagerListener listener) {
        if (listener == null) {
            throw new NullPointerException("SessionManagerListener can't be null");
        }
        listeners.add(listener);
    }

    public Session c() {
        return session;
    }

    /** Starts a session connected to the device and tells the listeners. */
    public void start(CastDevice device) {
        session = new CastSession(device);
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session);
        }
    }

    /**
     * Ignores stopCasting and tells no listener, whereas SessionManager.endCurrentSession reports
     * onSessionEnding and onSessionEnded and stops the receiver app when asked.
     */
    public void endSession(boolean stopCasting) {
        session = null;
    }
}
