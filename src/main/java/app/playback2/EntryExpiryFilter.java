/*
 * Tests map entries against cutoff. Mode 0 expects a long-array value and matches when cutoff
 * exceeds its first element by more than 60000. Any other mode expects a Long and matches when it
 * is at or before cutoff.
 */
package app.playback2;

import java.util.Map;
import java.util.function.Predicate;

public final class EntryExpiryFilter implements Predicate {
    public final int mode;
    public final long cutoff;

    public EntryExpiryFilter(long cutoff, int mode) {
        this.mode = mode;
        this.cutoff = cutoff;
    }

    @Override
    public final boolean test(Object entry) {
        int mode = this.mode;
        Map.Entry<?, ?> mapEntry = (Map.Entry<?, ?>) entry;
        switch (mode) {
            case 0: {
                long[] usage = (long[]) mapEntry.getValue();
                // Example: cutoff 100000 with usage[0] 39999 gives 60001 and matches, but usage[0]
                // 40000 gives exactly 60000 and does not.
                return cutoff - usage[0] > 60000L;
            }
            default: {
                Long timestamp = (Long) mapEntry.getValue();
                return timestamp <= cutoff;
            }
        }
    }
}
