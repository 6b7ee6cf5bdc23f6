// Stand-in for androidx.core's TypedArrayUtils type lookup.
package app.font;

import android.content.res.TypedArray;

public final class TypedArrayCompat {
    public static int getType(TypedArray array, int index) {
        return array.getType(index);
    }
}
