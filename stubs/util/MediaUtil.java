// Stand-in for the media library's utility class (Util.msToUs).
package util;

public final class MediaUtil {

    private MediaUtil() {
    }

    public static long msToUs(long timeMs) {
        return x0.Util.M(timeMs);
    }
}
