// Stand-in for appcompat's AppCompatDrawableManager lock.
package content;

public final class ContextHelper {
    public static final Object lock = new Object();
}
