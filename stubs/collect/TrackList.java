// Stand-in for the collections library's immutable list (ImmutableList), the same list as t5.w0_2.
package collect;

import java.util.Collection;

public class TrackList<E> extends t5.w0_2<E> {

    public TrackList(Collection<? extends E> items) {
        super(items.toArray());
    }

    @Override
    public TrackIterator<E> listIterator(int index) {
        return new TrackIterator<>(this, index);
    }
}
