// Stand-in for the collections library's Ints.asList view (IntArrayAsList) over array[from, to).
package app.primitives;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * No set here, so AbstractList throws; the library's view writes through.
 */
public final class IntArrayView extends AbstractList<Integer> implements RandomAccess {
    public final int[] array;
    public final int from;
    public final int to;

    public IntArrayView(int from, int to, int[] array) {
        this.array = array;
        this.from = from;
        this.to = to;
    }

    @Override
    public Integer get(int index) {
        java.util.Objects.checkIndex(index, size());
        return this.array[this.from + index];
    }

    @Override
    public int size() {
        return this.to - this.from;
    }
}
