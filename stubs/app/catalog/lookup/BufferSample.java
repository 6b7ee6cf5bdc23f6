// Stand-in for the media library's decoder input buffer that metadata samples extend (DecoderInputBuffer).
package app.catalog.lookup;

public class BufferSample {

    public BufferSample(int bufferReplacementMode, int paddingSize) {
    }
}
