// Stand-in for the media library's subtitle parser output options (SubtitleParser.OutputOptions).
package subtitle;

public final class OutputOptions {

    public long startTimeUs;

    public boolean outputAllCues;
}
