// Stand-in for the media library's input that extractors read from (ExtractorInput): h skips, readFully reads.
package t1;

public interface ExtractorInput {

    void h(int length);

    void readFully(byte[] target, int offset, int length);
}
