// Stand-in for the collections library's read-only list iterator (UnmodifiableListIterator), the same iterator as t5.e0_2.
package collect;

import java.util.List;

public class UnmodifiableListIterator<E> extends t5.e0_2<E> {

    public UnmodifiableListIterator(List<E> list, int position) {
        super(list, position);
    }
}
