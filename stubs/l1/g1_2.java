// Stand-in for the media library's shuffle order (ShuffleOrder.DefaultShuffleOrder): a is its random source, a(n) inserts n items.
package l1;

import java.util.Random;

public final class g1_2 {

    public final Random a;

    private final int[] shuffled;

    public g1_2(Random a) {
        this(a, new int[0]);
    }

    private g1_2(Random a, int[] shuffled) {
        this.a = a;
        this.shuffled = shuffled;
    }

    public g1_2 a(int insertionCount) {
        int[] order = new int[shuffled.length + insertionCount];
        for (int index = 0; index < order.length; index++) {
            order[index] = index;
        }
        for (int index = order.length - 1; index > 0; index--) {
            int swap = a.nextInt(index + 1);
            int value = order[index];
            order[index] = order[swap];
            order[swap] = value;
        }
        return new g1_2(new Random(a.nextLong()), order);
    }
}
