// Stand-in for the collections library's immutable list (ImmutableList), the same list as t5.g0_2.
package collect;

import java.util.Collection;

public class TrackList<E> extends t5.g0_2<E> {

    private final Object[] elements;

    public TrackList(Collection<? extends E> items) {
        this.elements = items.toArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }

    @Override
    public TrackIterator<E> listIterator(int index) {
        return new TrackIterator<>(this, index);
    }
}
