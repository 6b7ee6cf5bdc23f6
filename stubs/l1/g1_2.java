// Stand-in for the media library's shuffle order (ShuffleOrder.DefaultShuffleOrder): a is its random source, a(n) the order after n insertions.
package l1;

import java.util.Random;

public final class g1_2 {

    public final Random a;

    public g1_2(Random a) {
        this.a = a;
    }

    public g1_2 a(int insertionCount) {
        return new g1_2(new Random(a.nextLong()));
    }
}
