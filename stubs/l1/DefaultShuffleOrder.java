// Stand-in for the media library's shuffle order (ShuffleOrder.DefaultShuffleOrder): a is its random source, a(n) the order after n insertions.
package l1;

import java.util.Random;

public final class DefaultShuffleOrder {

    public final Random a;

    public DefaultShuffleOrder(Random a) {
        this.a = a;
    }

    /**
     * Ignores insertionCount, unlike the media library's cloneAndInsert, which adds that many
     * shuffled indices.
     */
    public DefaultShuffleOrder a(int insertionCount) {
        return new DefaultShuffleOrder(new Random(a.nextLong()));
    }
}
