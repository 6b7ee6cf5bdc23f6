// Stand-in for the media library's extractor that outputs a whole file as one sample (SingleSampleExtractor).
package extractor;

public final class ImageDelegate {

    private ExtractorOutput output;

    public ImageDelegate(String containerMimeType, int fileSignature, int fileSignatureLength) {
    }

    public void init(ExtractorOutput output) {
        this.output = output;
    }

    public void seek(long position, long timeUs) {
    }

    // Nothing is decoded here: every read reports the end of the input (RESULT_END_OF_INPUT).
    public int read(ExtractorInput input, Object seekPosition) {
        if (output == null) {
            throw new IllegalStateException("init was not called");
        }
        return -1;
    }
}
