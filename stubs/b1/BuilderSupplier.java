// Stand-in for the player builder's merged supplier (kind 0 the load control, kind 1 the media source factory).
package b1;

import java.util.function.Supplier;

public final class BuilderSupplier implements Supplier<Object> {

    private final Object value;

    public BuilderSupplier(int kind, Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
