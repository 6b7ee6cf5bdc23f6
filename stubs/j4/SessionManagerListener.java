// Stand-in for the Cast session manager listener type (SessionManagerListener), named in log messages; told when a session starts.
package j4;

public interface SessionManagerListener {

    void onSessionStarted(Session session);
}
