// Stand-in for the media library's custom span bundler keys (CustomSpanBundler).
package app.text;

public final class SpanBundle {

    public static final String KEY_START = "0";

    public static final String KEY_END = "1";

    public static final String KEY_FLAGS = "2";

    public static final String KEY_TYPE = "3";

    public static final String KEY_PARAMS = "4";
}
