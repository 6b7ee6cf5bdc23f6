// Stand-in for appcompat's ResourceManagerInternal.getPorterDuffColorFilter.
package widget;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public final class TintResources {
    public static PorterDuffColorFilter getPorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        // A new filter each call, unlike appcompat, which caches them.
        return new PorterDuffColorFilter(color, mode);
    }
}
