// Stand-in for the Cast session base (Session).
package j4;

public class Session {

    public boolean connected;

    public boolean a() {
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
