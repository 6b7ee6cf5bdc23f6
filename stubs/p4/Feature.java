// Stand-in for the Play services API feature descriptor (Feature).
package p4;

public final class Feature {

    public Feature(String name, long version) {
    }
}
