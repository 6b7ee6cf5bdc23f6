// Stand-in for the media library's utility class (Util: content type inference, time conversion, device info).
package util;

import android.net.Uri;

import java.util.Locale;

public final class Util {

    public static final String DEVICE_INFO = x0.Util.a;

    private Util() {
    }

    public static int inferContentType(Uri uri, String mimeType) {
        if (mimeType != null) {
            switch (mimeType) {
                case "application/dash+xml":
                    return 0;
                case "application/vnd.ms-sstr+xml":
                    return 1;
                case "application/x-mpegURL":
                    return 2;
                case "application/x-rtsp":
                    return 3;
                default:
                    // An unknown MIME type falls through to the URI checks here, while
                    // Util.inferContentTypeForUriAndMimeType returns 4 (other) for it without
                    // reading the URI.
                    break;
            }
        }
        if (uri == null) {
            return 4;
        }
        String scheme = uri.getScheme();
        if (scheme != null && scheme.equalsIgnoreCase("rtsp")) {
            return 3;
        }
        String path = uri.getLastPathSegment();
        if (path == null) {
            return 4;
        }
        path = path.toLowerCase(Locale.ROOT);
        if (path.endsWith(".mpd")) {
            return 0;
        }
        if (path.endsWith(".m3u8")) {
            return 2;
        }
        if (path.endsWith(".ism") || path.endsWith(".isml")
                || String.valueOf(uri.getPath()).toLowerCase(Locale.ROOT).matches(".*\\.isml?/manifest(\\(.+\\))?")) {
            return 1;
        }
        return 4;
    }

    public static long usToMs(long timeUs) {
        return app.util.MediaTime.usToMs(timeUs);
    }
}
