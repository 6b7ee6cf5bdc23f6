// Stand-in for Guava's RegularImmutableList (k = the empty list, j = size).
package t5;

import java.util.Objects;

public class w0_2<E> extends g0_2<E> {
    public static final w0_2 k = new w0_2<>(new Object[0]);

    private final Object[] array;
    public final int j;

    public w0_2(Object[] array) {
        this.array = array;
        this.j = array.length;
    }

    @Override
    public E get(int index) {
        Objects.checkIndex(index, this.j);
        return (E) this.array[index];
    }

    @Override
    public int size() {
        return this.j;
    }
}
