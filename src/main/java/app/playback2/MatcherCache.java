/*
 * Caches one Matcher per Pattern in a LinkedHashMap whose size is capped by mode, so repeated
 * matching reuses matchers instead of building new ones.
 */
package app.playback2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MatcherCache extends LinkedHashMap {
    // Selects the maximum number of cached entries.
    public final int mode;

    public MatcherCache(final int initialCapacity, final float loadFactor, final boolean accessOrder, final int mode) {
        super(initialCapacity, loadFactor, accessOrder);
        this.mode = mode;
    }

    public static Matcher getMatcher(final MatcherCache matcherCache, final String mInput, final Pattern pattern) {
        Matcher matcher2;
        // Returned matchers are shared: a later call for the same pattern resets this one to new
        // input.
        final Matcher matcher = matcher2 = (Matcher)matcherCache.get(pattern);
        if (matcher == null) {
            matcher2 = pattern.matcher(mInput);
            matcherCache.put(pattern, matcher2);
        } else {
            matcher.reset(mInput);
        }
        return matcher2;
    }

    @Override
    public boolean removeEldestEntry(final Map.Entry entry) {
        // With mode 1, adding a fifth pattern gives size 5 > 4 and evicts the eldest entry;
        // accessOrder decides whether that is the least recently used or the first inserted.
        switch (mode) {
            case 0: {
                return size() > 64;
            }
            case 1: {
                return size() > 4;
            }
            default: {
                return size() > 32;
            }
        }
    }
}
