// Stand-in for the Cast session's application-join callback holder: the session the result goes to.
package j4;

public final class JoinCallback {

    public CastSession d;
}
