// Stand-in for the collections library's immutable map (ImmutableMap).
package collect;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ImmutableMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, V> entries;

    public ImmutableMap(Map<? extends K, ? extends V> items) {
        // Null keys and values are accepted here, unlike the library's ImmutableMap, which throws
        // NullPointerException on them.
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(items));
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public V get(Object key) {
        return entries.get(key);
    }

    @Override
    public ImmutableList<V> values() {
        return new ImmutableList<>(entries.values());
    }
}
