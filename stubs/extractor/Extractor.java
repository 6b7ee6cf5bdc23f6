// Stand-in for the media library's container extractor interface (Extractor).
package extractor;

import app.playback2.TimestampHolder;

import java.io.IOException;

public interface Extractor {

    void init(ExtractorOutput output);

    void seek(long position, long timeUs);

    int read(ExtractorInput input, TimestampHolder seekPosition) throws IOException;

    boolean sniff(ExtractorInput input) throws IOException;

    void release();
}
