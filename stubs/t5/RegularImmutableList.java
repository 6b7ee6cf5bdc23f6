// Stand-in for Guava's RegularImmutableList (k = the empty list, j = size).
package t5;

import java.util.Objects;

public class RegularImmutableList<E> extends ImmutableList<E> {
    public static final RegularImmutableList k = new RegularImmutableList<>(new Object[0]);

    private final Object[] array;
    public final int j;

    public RegularImmutableList(Object[] array) {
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
