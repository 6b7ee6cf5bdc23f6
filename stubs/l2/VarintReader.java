// Stand-in for the media library's EBML variable-length integer reader (VarintReader); c is the length of the last varint read.
package l2;

public final class VarintReader {

    public int c;

    public long b(t1.ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maximumAllowedLength) {
        // Always gives 0 and reads nothing, unlike the library reader, which decodes a varint from
        // the input.
        return 0;
    }
}
