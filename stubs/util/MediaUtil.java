// Stand-in for the media library's utility class (Util.msToUs).
package util;

public final class MediaUtil {

    private MediaUtil() {
    }

    public static long msToUs(long timeMs) {
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}
