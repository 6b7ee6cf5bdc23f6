// Stand-in for the media library's fragmented container extractor that transcodes subtitles (FragmentedMp4Extractor).
package app.container;

import app.playback2.TimestampHolder;
import app.subtitle.SubtitleConfig;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;

public final class ContainerExtractor implements Extractor {

    private final SubtitleConfig subtitleParserFactory;
    private final int flags;
    private ExtractorOutput output;

    public ContainerExtractor(SubtitleConfig subtitleParserFactory, int flags) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
    }

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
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
        output = null;
    }
}
