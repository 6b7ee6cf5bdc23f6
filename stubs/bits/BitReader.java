// Stand-in for the media library's bit-level reader over a byte array (ParsableBitArray).
package bits;

public final class BitReader {

    private byte[] data = new byte[0];
    private int byteOffset;
    private int bitOffset;

    public int bitsLeft() {
        return (data.length - byteOffset) * 8 - bitOffset;
    }

    public boolean readBit() {
        checkAvailable(1);
        boolean value = (data[byteOffset] & 0x80 >> bitOffset) != 0;
        skipBit();
        return value;
    }

    public int readBits(int numBits) {
        if (numBits == 0) {
            return 0;
        }
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("numBits " + numBits);
        }
        checkAvailable(numBits);
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            value = value << 1 | ((data[byteOffset] & 0x80 >> bitOffset) != 0 ? 1 : 0);
            advance(1);
        }
        return value;
    }

    public void skipBit() {
        checkAvailable(1);
        advance(1);
    }

    public void skipBits(int numBits) {
        if (numBits < 0) {
            throw new IllegalArgumentException("numBits " + numBits);
        }
        checkAvailable(numBits);
        advance(numBits);
    }

    private void advance(int numBits) {
        int bits = bitOffset + numBits;
        byteOffset += bits / 8;
        bitOffset = bits % 8;
    }

    private void checkAvailable(int numBits) {
        if (bitsLeft() < numBits) {
            throw new IllegalStateException(numBits + " bits requested, " + bitsLeft() + " left");
        }
    }
}
