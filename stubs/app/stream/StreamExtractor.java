// Stand-in for one of the media library's stream extractors handed out by an extractors factory; it parses nothing.
package app.stream;

import app.playback2.TimestampHolder;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;

public class StreamExtractor implements Extractor {

    @Override
    public void init(ExtractorOutput output) {
    }

    @Override
    public void seek(long position, long timeUs) {
    }

    // Nothing is parsed here: every read reports the end of the input (RESULT_END_OF_INPUT).
    @Override
    public int read(ExtractorInput input, TimestampHolder seekPosition) {
        return -1;
    }

    @Override
    public boolean sniff(ExtractorInput input) {
        return false;
    }

    @Override
    public void release() {
    }
}
