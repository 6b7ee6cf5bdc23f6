// Stand-in for the media library's ruby span (RubySpan).
package app.text;

public final class RubyTextSpan {

    public static final String KEY_TEXT = "0";

    public static final String KEY_POSITION = "1";

    public RubyTextSpan(String rubyText, int position) {
    }
}
