/*
 * Gives a long sort key for a value: mode 0 unboxes a `Long`, and any other mode takes a `File`'s
 * last-modified time, which is 0 for a missing file.
 */
package app.playback2;

import java.io.File;
import java.util.function.ToLongFunction;

public final class TimestampExtractor implements ToLongFunction {
    public final int mode;

    @Override // java.util.function.ToLongFunction
    public final long applyAsLong(Object value) {
        switch (this.mode) {
            case 0:
                return ((Long) value).longValue();
            default:
                return ((File) value).lastModified();
        }
    }

    public TimestampExtractor(int mode) {
        this.mode = mode;
    }
}
