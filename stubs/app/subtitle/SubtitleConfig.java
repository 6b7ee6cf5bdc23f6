// Stand-in for the media library's default subtitle parser factory (DefaultSubtitleParserFactory).
package app.subtitle;

public final class SubtitleConfig {

    public static final SubtitleConfig defaultFactory = new SubtitleConfig();
}
