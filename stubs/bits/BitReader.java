// Stand-in for the media library's bit-level reader over a byte array (ParsableBitArray).
package bits;

/**
 * Reads nothing, unlike ParsableBitArray.
 */
public final class BitReader {

    public int bitsLeft() {
        return 0;
    }

    public boolean readBit() {
        return false;
    }

    public int readBits(int numBits) {
        return 0;
    }

    public void skipBit() {
    }

    public void skipBits(int numBits) {
    }
}
