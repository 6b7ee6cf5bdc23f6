// Stand-in for the media library's text emphasis span (TextEmphasisSpan).
package app.text;

public final class EmphasisSpan {

    public static final String KEY_MARK_SHAPE = "0";

    public static final String KEY_MARK_FILL = "1";

    public static final String KEY_POSITION = "2";

    public EmphasisSpan(int markShape, int markFill, int position) {
    }
}
