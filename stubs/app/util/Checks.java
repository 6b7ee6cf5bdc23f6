// Stand-in for the collections library's Preconditions.checkArgument and Strings.nullToEmpty.
package app.util;

public final class Checks {

    public static void checkArgument(boolean expression, String template, long value) {
        if (!expression) {
            // Replaces each %s; the collections library fills only one.
            throw new IllegalArgumentException(template.replace("%s", String.valueOf(value)));
        }
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
