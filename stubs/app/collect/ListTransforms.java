// Stand-in for the collections library's Lists.transform: a read-only view that maps each element on access.
package app.collect;

import app.tasks.Function;

import java.util.List;

public final class ListTransforms {

    /**
     * Always null, unlike Guava's view.
     */
    public static List<Object> transform(List<?> list, Function function) {
        return null;
    }
}
