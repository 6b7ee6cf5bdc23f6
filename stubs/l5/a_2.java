// Stand-in for the Play services phenotype context holder: its flag context slot and lock.
package l5;

public final class a_2 {

    public static d1.y_2 h;

    public static final Object g = new Object();
}
