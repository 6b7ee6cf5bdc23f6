/*
 * Ignores its argument and returns a fresh two-element array holding the stored value and zero.
 */
package app.playback2;

import java.util.function.Function;

public final class LongArrayFunction implements Function {
    public final long value;


    public LongArrayFunction(final long value) {
        this.value = value;
    }

    @Override
    public Object apply(final Object object) {
        return new long[] { this.value, 0 };
    }
}
