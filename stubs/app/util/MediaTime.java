// Stand-in for the media library's time conversion helpers (Util.sampleCountToDurationUs, Util.usToMs).
package app.util;

/**
 * Both give 0; the library converts.
 */
public final class MediaTime {

    public static long durationUsForFrames(int sampleRate, long frameCount) {
        return 0;
    }

    public static long usToMs(long timeUs) {
        return 0;
    }
}
