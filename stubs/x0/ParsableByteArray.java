// Stand-in for the media library's big-endian byte array reader (ParsableByteArray): J resets, M sets the position, B reads an unsigned int.
package x0;

public final class ParsableByteArray {

    public byte[] a;

    public void J(int limit) {
    }

    public void M(int position) {
    }

    /**
     * Always 0, reading nothing, where the real reader consumes four bytes.
     */
    public long B() {
        return 0;
    }
}
