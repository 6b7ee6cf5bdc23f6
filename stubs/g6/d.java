// Stand-in for the collections library's Preconditions (h = checkArgument, s = checkState) with ByteStreams' bounded read (b).
package g6;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class d {

    public static void h(boolean expression, String template, long value) {
        if (!expression) {
            // Every %s is replaced with the value here, whereas Guava's checkArgument fills only
            // the first %s placeholder.
            throw new IllegalArgumentException(template.replace("%s", String.valueOf(value)));
        }
    }

    public static void s(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static byte[] b(InputStream input, int maxBytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            if (out.size() + read > maxBytes) {
                throw new IOException("Input exceeds " + maxBytes + " bytes");
            }
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
