// Stand-in for the collections library's read-only list iterator (UnmodifiableListIterator), the same iterator as t5.UnmodifiableListIterator.
package collect;

import java.util.List;

public class UnmodifiableListIterator<E> extends t5.UnmodifiableListIterator<E> {

    public UnmodifiableListIterator(List<E> list, int position) {
        super(list, position);
    }
}
