/*
 * Returns the current wall-clock time in epoch milliseconds on every call.
 */
package app.playback2;

import java.util.function.LongSupplier;

public final class CurrentTimeSupplier implements LongSupplier {
    @Override
    public long getAsLong() {
        return System.currentTimeMillis();
    }
}
