// Stand-in for the media library's EBML variable-length integer reader (VarintReader); c is the length of the last varint read.
package l2;

public final class g_2 {

    public int c;
    private final byte[] scratch = new byte[8];

    public long b(t1.o_2 input, boolean allowEndOfInput, boolean removeLengthMask, int maximumAllowedLength) {
        input.readFully(scratch, 0, 1);
        int firstByte = scratch[0] & 0xff;
        int length = 0;
        for (int i = 0; i < 8; i++) {
            if ((firstByte & 0x80 >> i) != 0) {
                length = i + 1;
                break;
            }
        }
        if (length == 0) {
            throw new IllegalStateException("No valid varint length mask found");
        }
        if (length > maximumAllowedLength) {
            return -2;
        }
        if (length > 1) {
            input.readFully(scratch, 1, length - 1);
        }
        c = length;
        long value = scratch[0] & 0xffL;
        if (removeLengthMask) {
            value &= ~(0x80L >> (length - 1));
        }
        for (int i = 1; i < length; i++) {
            value = value << 8 | scratch[i] & 0xffL;
        }
        return value;
    }
}
