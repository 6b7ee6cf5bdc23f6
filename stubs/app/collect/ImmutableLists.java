// Stand-in for the collections library's ImmutableList.copyOf (the same list as t5.g0_2).
package app.collect;

import java.util.Collection;

public final class ImmutableLists {

    public static <E> t5.g0_2<E> copyOf(Collection<? extends E> items) {
        return null;
    }
}
