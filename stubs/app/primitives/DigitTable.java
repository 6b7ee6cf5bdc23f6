// Stand-in for the collections library's ASCII digit table (value of each character below 0x80 in radix 36, else -1).
package app.primitives;

import java.util.Arrays;

public final class DigitTable {
    public static final int[] digits = new int[128];

    static {
        Arrays.fill(digits, -1);
        for (int i = 0; i < 10; i++) {
            digits['0' + i] = i;
        }
        for (int i = 0; i < 26; i++) {
            digits['A' + i] = 10 + i;
            digits['a' + i] = 10 + i;
        }
    }
}
