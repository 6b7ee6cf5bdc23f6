// Stand-in for the media library's subtitle parser output options (SubtitleParser.OutputOptions).
package subtitle;

public final class SeekPoint {

    public final long startTimeUs;

    public final boolean outputAllCues;

    public SeekPoint(long startTimeUs, boolean outputAllCues) {
        this.startTimeUs = startTimeUs;
        this.outputAllCues = outputAllCues;
    }
}
