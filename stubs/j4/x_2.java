// Stand-in for the Cast session's application-join callback holder: the session the result goes to.
package j4;

public final class x_2 {

    public final c_2 d;

    public x_2(c_2 session) {
        this.d = session;
    }
}
