// Stand-in for the data transport's context module: the context it provides.
package v3;

import android.content.Context;

public final class c_2 {

    public final Context g;

    public c_2(Context context) {
        this.g = context;
    }
}
