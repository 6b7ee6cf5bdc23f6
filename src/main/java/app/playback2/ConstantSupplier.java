/*
 * Supplier that returns the string given at construction on every call, including when that string
 * is null.
 */
package app.playback2;

import java.util.function.Supplier;

public final class ConstantSupplier implements Supplier {
    public final String value;

    public ConstantSupplier(String value) {
        this.value = value;
    }

    @Override
    public final Object get() {
        return this.value;
    }
}
