// Stand-in for Guava's UnmodifiableListIterator over an immutable list.
package t5;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class UnmodifiableListIterator<E> implements ListIterator<E> {
    private final List<E> list;
    private int position;

    public UnmodifiableListIterator(List<E> list, int position) {
        // A negative position gets the same "greater than size" message here, where Guava says the
        // index must not be negative.
        if (position < 0 || position > list.size()) {
            throw new IndexOutOfBoundsException("index (" + position + ") must not be greater than size (" + list.size() + ")");
        }
        this.list = list;
        this.position = position;
    }

    @Override
    public boolean hasNext() {
        return this.position < this.list.size();
    }

    @Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return this.list.get(this.position++);
    }

    @Override
    public boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public E previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return this.list.get(--this.position);
    }

    @Override
    public int nextIndex() {
        return this.position;
    }

    @Override
    public int previousIndex() {
        return this.position - 1;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(E element) {
        throw new UnsupportedOperationException();
    }
}
