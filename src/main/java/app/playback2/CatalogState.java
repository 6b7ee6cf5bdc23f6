/*
 * Holds state that every metadata lookup shares: a clock, a memory cache that callers must lock,
 * and a volatile disk store, so an install or clear on one thread is seen by lookups on others.
 */
package app.playback2;

import java.util.function.LongSupplier;

/**
 * Caches shared by every metadata lookup: a memory cache of at most 64 records keyed by the lookup
 * key, and an optional disk store that the activity installs at start and clears on destroy.
 */
public final class CatalogState {
    public final LongSupplier clock;
    // Entries are {timestamp ms, JSON text}; guard every use with synchronized (memoryCache).
    public final Object memoryCache = new MatcherCache(16, 0.75f, true, 0);
    // A DiskRecordStore, or null when records are kept in memory only.
    public volatile Object diskStore;

    public CatalogState(LongSupplier clock) {
        this.clock = clock;
    }
}
