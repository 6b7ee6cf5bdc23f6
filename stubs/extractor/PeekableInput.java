// Stand-in for the media library's extractor input, seen through its peek methods (ExtractorInput).
package extractor;

public interface PeekableInput {

    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    void advancePeek(int length, boolean allowEndOfInput);
}
