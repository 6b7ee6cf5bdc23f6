// Stand-in for the media library's default load control (DefaultLoadControl); a checks one buffer figure against another.
package b1;

import java.util.HashMap;

public final class DefaultLoadControl {

    public DefaultLoadControl(p1.DefaultAllocator allocator, int minBufferMs, int bufferForPlaybackAfterRebufferMs, boolean prioritizeTimeOverSizeThresholds,
            HashMap targetBufferBytes) {
    }

    public static void a(int value, int otherValue, String name, String otherName) {
        if (value < otherValue) {
            throw new IllegalArgumentException(name + " cannot be less than " + otherName);
        }
    }
}
