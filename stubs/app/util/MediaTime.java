// Stand-in for the media library's time conversion helpers (Util.sampleCountToDurationUs, Util.usToMs).
package app.util;

public final class MediaTime {

    public static long durationUsForFrames(int sampleRate, long frameCount) {
        return frameCount * 1_000_000L / sampleRate;
    }

    public static long usToMs(long timeUs) {
        if (timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE) {
            return timeUs;
        }
        return timeUs / 1000;
    }
}
