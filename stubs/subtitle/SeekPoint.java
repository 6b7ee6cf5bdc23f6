// Stand-in for the media library's subtitle parser output options (SubtitleParser.OutputOptions).
package subtitle;

public final class SeekPoint {

    public long startTimeUs;

    public boolean outputAllCues;
}
