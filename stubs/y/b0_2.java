// Stand-in for androidx.core's ViewCompat reflection cache (a field looked up lazily; none here).
package y;

import java.lang.reflect.Field;

public final class b0_2 {
    public static Field a;
}
