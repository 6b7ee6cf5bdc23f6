// Stand-in for androidx.core's Pair (a first, b second).
package x;

public final class Pair {
    public final Object a;
    public final Object b;

    public Pair(Object first, Object second) {
        this.a = first;
        this.b = second;
    }
}
