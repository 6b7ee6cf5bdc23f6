// Stand-in for Guava's ImmutableList (h = the empty iterator, k = copyOf, o = of).
package t5;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.RandomAccess;

public abstract class ImmutableList<E> extends AbstractList<E> implements RandomAccess {
    public static final UnmodifiableListIterator h = new UnmodifiableListIterator<>(Collections.emptyList(), 0);

    /**
     * Copies every other immutable collection, where Guava may reuse its list view.
     */
    public static <E> ImmutableList<E> k(Collection<? extends E> items) {
        if (items instanceof ImmutableList) {
            return (ImmutableList<E>) items;
        }
        Object[] array = items.toArray();
        for (Object item : array) {
            Objects.requireNonNull(item);
        }
        return array.length == 0 ? (ImmutableList<E>) RegularImmutableList.k : new RegularImmutableList<>(array);
    }

    public static <E> RegularImmutableList<E> o(E element) {
        return new RegularImmutableList<>(new Object[]{Objects.requireNonNull(element)});
    }

    @Override
    public UnmodifiableListIterator<E> listIterator(int index) {
        return new UnmodifiableListIterator<>(this, index);
    }
}
