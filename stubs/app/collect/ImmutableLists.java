// Stand-in for the collections library's ImmutableList.copyOf (the same list as t5.ImmutableList).
package app.collect;

import java.util.Collection;

public final class ImmutableLists {

    /**
     * Always null, unlike Guava's copy.
     */
    public static <E> t5.ImmutableList<E> copyOf(Collection<? extends E> items) {
        return null;
    }
}
