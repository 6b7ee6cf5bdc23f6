// Stand-in for a Play services parcel-helper class whose constant is read to load it.
package i5;

public final class g_2 {

    public static final int a = 0;
}
