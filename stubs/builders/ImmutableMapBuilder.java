// Stand-in for the collections library's ImmutableMap.Builder.
package builders;

import collect.ImmutableMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ImmutableMapBuilder<K, V> {
    private final List<Map.Entry<K, V>> entries;

    public ImmutableMapBuilder(int expectedSize, int unused) {
        this.entries = new ArrayList<>(expectedSize);
    }

    public ImmutableMapBuilder<K, V> put(K key, V value) {
        this.entries.add(Map.entry(Objects.requireNonNull(key), Objects.requireNonNull(value)));
        return this;
    }

    public ImmutableMap<K, V> build(boolean throwIfDuplicateKeys) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : this.entries) {
            if (map.put(entry.getKey(), entry.getValue()) != null && throwIfDuplicateKeys) {
                // The message names only the key, where the collections library's message names
                // both clashing entries.
                throw new IllegalArgumentException("Multiple entries with same key: " + entry.getKey());
            }
        }
        return new ImmutableMap<>(map);
    }
}
