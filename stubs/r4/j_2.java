// Stand-in for the Play services API call builder (TaskApiCall.Builder): keeps the call, features, flag and method key.
package r4;

public final class j_2 {

    public n4.s_2 d;

    public p4.c_2[] a;

    public boolean b = true;

    public int c;

    public static j_2 b() {
        return new j_2();
    }

    public j_2 a() {
        if (d == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return this;
    }
}
