// Stand-in for a Play services parcel-helper class whose constant is read to load it.
package j5;

public final class a_2 {

    public static final int a = 0;
}
