// Stand-in for a compiled check helper: check(int) rejects a negative value.
package core;

public final class NonNegativeCheck {

    public static int check(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("negative value: " + value);
        }
        return value;
    }
}
