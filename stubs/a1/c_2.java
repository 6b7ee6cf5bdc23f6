// Stand-in for a compiled kind-switched callback built by MainActivity (kind 7 app update, kind 8 Google sign-in); it only keeps its arguments.
package a1;

import android.app.Activity;

public final class c_2 {
    public final Activity activity;
    public final int kind;
    public final Object target;

    public c_2(Activity activity, int kind, Object target) {
        this.activity = activity;
        this.kind = kind;
        this.target = target;
    }
}
