// Stand-in for the media library's utility class (Util): constrainValue, msToUs, DEVICE_DEBUG_INFO.
package x0;

import android.os.Build;

public final class Util {

    public static final String a = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private Util() {
    }

    public static float h(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long M(long timeMs) {
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}
