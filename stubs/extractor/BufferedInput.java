// Stand-in for the media library's extractor input with a peek buffer (ExtractorInput / DefaultExtractorInput).
package extractor;

public interface BufferedInput extends PeekableInput {

    @Override
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    boolean advancePeekPosition(int length, boolean allowEndOfInput);

    @Override
    default void advancePeek(int length, boolean allowEndOfInput) {
        advancePeekPosition(length, allowEndOfInput);
    }
}
