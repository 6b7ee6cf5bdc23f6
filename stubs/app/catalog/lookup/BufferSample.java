// Stand-in for the media library's decoder input buffer that metadata samples extend (DecoderInputBuffer).
package app.catalog.lookup;

public class BufferSample {

    private final int bufferReplacementMode;
    private final int paddingSize;

    public BufferSample(int bufferReplacementMode, int paddingSize) {
        this.bufferReplacementMode = bufferReplacementMode;
        this.paddingSize = paddingSize;
    }
}
