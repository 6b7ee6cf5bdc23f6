// Stand-in for the collections library's immutable list (ImmutableList), the same list as t5.RegularImmutableList.
package collect;

import java.util.Collection;

public class ImmutableList<E> extends t5.RegularImmutableList<E> {

    public ImmutableList(Collection<? extends E> items) {
        super(items.toArray());
    }

    @Override
    public UnmodifiableListIterator<E> listIterator(int index) {
        return new UnmodifiableListIterator<>(this, index);
    }
}
