// Stand-in for appcompat's ResourceManagerInternal (the default tint mode).
package widget;

import android.graphics.PorterDuff;

public final class TintManager {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
}
