// Stand-in for the collections library's immutable list (ImmutableList), the same list as t5.w0_2.
package collect;

import java.util.Collection;

public class ImmutableList<E> extends t5.w0_2<E> {

    public ImmutableList(Collection<? extends E> items) {
        super(items.toArray());
    }

    @Override
    public UnmodifiableListIterator<E> listIterator(int index) {
        return new UnmodifiableListIterator<>(this, index);
    }
}
