// Stand-in for the media library's MIME type helpers (MimeTypes): n normalizes a MIME type.
package u0;

import java.util.Locale;

public final class MimeTypes {

    private MimeTypes() {
    }

    public static String n(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        String normalized = mimeType.trim().toLowerCase(Locale.ROOT);
        switch (normalized) {
            case "audio/x-flac":
                return "audio/flac";
            case "audio/mp3":
                return "audio/mpeg";
            case "audio/x-wav":
                return "audio/wav";
            default:
                return normalized;
        }
    }
}
