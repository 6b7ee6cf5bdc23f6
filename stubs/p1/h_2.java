// Stand-in for a merged media library helper picked by kind (the holder's kind 21 target).
package p1;

public final class h_2 {

    public h_2(int kind) {
    }
}
