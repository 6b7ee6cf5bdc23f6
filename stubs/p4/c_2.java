// Stand-in for the Play services API feature descriptor (Feature).
package p4;

public final class c_2 {

    public c_2(String name, long version) {
    }
}
