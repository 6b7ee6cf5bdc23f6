// Stand-in for the collections library's Strings.lenientFormat.
package strings;

public final class StringFormat {

    public static String lenientFormat(String template, Object... args) {
        template = String.valueOf(template);
        if (args == null) {
            args = new Object[]{"(Object[])null"};
        }
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int start = 0;
        int i = 0;
        while (i < args.length) {
            int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            builder.append(template, start, placeholder).append(toString(args[i++]));
            start = placeholder + 2;
        }
        builder.append(template, start, template.length());
        if (i < args.length) {
            builder.append(" [").append(toString(args[i++]));
            while (i < args.length) {
                builder.append(", ").append(toString(args[i++]));
            }
            builder.append(']');
        }
        return builder.toString();
    }

    private static String toString(Object value) {
        try {
            return String.valueOf(value);
        } catch (Exception e) {
            return "<" + value.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(value)) + " threw " + e.getClass().getName() + ">";
        }
    }
}
