// Stand-in for the media library's fragmented container extractor that transcodes subtitles (FragmentedMp4Extractor); it parses nothing, as StreamExtractor.
package app.container;

import app.stream.StreamExtractor;
import app.subtitle.SubtitleConfig;

public final class ContainerExtractor extends StreamExtractor {

    public ContainerExtractor(SubtitleConfig subtitleParserFactory, int flags) {
    }
}
