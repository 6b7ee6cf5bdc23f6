// Stand-in for the collections library's immutable set (ImmutableSet).
package collect;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ImmutableSet<E> extends AbstractSet<E> {

    private final Set<E> elements;

    public ImmutableSet(Collection<? extends E> items) {
        // Null elements are accepted here, unlike the library's ImmutableSet, which throws
        // NullPointerException on them.
        this.elements = Collections.unmodifiableSet(new LinkedHashSet<>(items));
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public boolean contains(Object element) {
        return elements.contains(element);
    }
}
