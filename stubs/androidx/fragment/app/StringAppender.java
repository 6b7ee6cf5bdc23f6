// Stand-in for a compiled string-building helper: appends three strings to a builder and returns its text.
package androidx.fragment.app;

public final class StringAppender {

    public static String a(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }
}
