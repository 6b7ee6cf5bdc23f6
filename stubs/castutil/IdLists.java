// Stand-in for the Cast int-list helpers (CastUtils): int arrays to lists and back.
package castutil;

import java.util.ArrayList;

public final class IdLists {

    public static ArrayList<Integer> toList(int[] values) {
        ArrayList<Integer> list = new ArrayList<>(values == null ? 0 : values.length);
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }

    public static int[] toArray(ArrayList values) {
        int[] array = new int[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (Integer) values.get(i);
        }
        return array;
    }
}
