/*
 * Predicate over CacheKey objects that is false only when offset minus start equals relativeOffset
 * and end minus start equals span. For example, key (10, 15, 40) with relativeOffset 30 and span 5
 * is rejected.
 */
package app.playback2;

import java.util.function.Predicate;

public final class CacheKeyMismatchFilter implements Predicate {
    public final long relativeOffset;
    public final int span;

    public CacheKeyMismatchFilter(long relativeOffset, int span) {
        this.relativeOffset = relativeOffset;
        this.span = span;
    }

    @Override
    public final boolean test(Object candidate) {
        // An argument that is not a CacheKey throws ClassCastException.
        CacheKey cacheKey = (CacheKey) candidate;
        if (cacheKey.offsetMs - cacheKey.startIndex == this.relativeOffset) {
            if (cacheKey.endIndex - cacheKey.startIndex == this.span) {
                return false;
            }
        }
        return true;
    }
}
