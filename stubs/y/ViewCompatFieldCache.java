// Stand-in for androidx.core's ViewCompat reflection cache (a field looked up lazily; none here).
package y;

import java.lang.reflect.Field;

public final class ViewCompatFieldCache {
    public static Field a;
}
