// Stand-in for Guava's ImmutableList (h = the empty iterator, k = copyOf, o = of).
package t5;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.RandomAccess;

public abstract class g0_2<E> extends AbstractList<E> implements RandomAccess {
    public static final e0_2 h = new e0_2<>(Collections.emptyList(), 0);

    public static <E> g0_2<E> k(Collection<? extends E> items) {
        if (items instanceof g0_2) {
            return (g0_2<E>) items;
        }
        Object[] array = items.toArray();
        for (Object item : array) {
            Objects.requireNonNull(item);
        }
        return array.length == 0 ? (g0_2<E>) w0_2.k : new w0_2<>(array);
    }

    public static <E> w0_2<E> o(E element) {
        return new w0_2<>(new Object[]{Objects.requireNonNull(element)});
    }

    @Override
    public e0_2<E> listIterator(int index) {
        return new e0_2<>(this, index);
    }
}
