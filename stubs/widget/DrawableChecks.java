// Stand-in for appcompat's DrawableUtils.canSafelyMutateDrawable.
package widget;

import android.graphics.drawable.Drawable;

public final class DrawableChecks {
    public static boolean canSafelyMutate(Drawable drawable) {
        return drawable != null;
    }
}
