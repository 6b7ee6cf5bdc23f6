// Stand-in for the media library's big-endian byte array reader (ParsableByteArray).
package util;

public final class ParsableBytes {

    public byte[] data;
    private int position;

    public ParsableBytes(int limit) {
        this.data = new byte[limit];
    }

    /**
     * Keeps no limit; the real reset also records it as the readable end.
     */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        this.position = 0;
    }

    public int readInt() {
        int value = (data[position] & 0xff) << 24 | (data[position + 1] & 0xff) << 16
                | (data[position + 2] & 0xff) << 8 | data[position + 3] & 0xff;
        position += 4;
        return value;
    }

    public long readUnsignedInt() {
        return readInt() & 0xffffffffL;
    }

    public long readUnsignedLong() {
        long value = readUnsignedInt() << 32 | readUnsignedInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }
}
