package a1;

import android.app.Activity;

/**
 * The app-update (kind 7) and Google sign-in (kind 8) requesters MainActivity builds; it keeps
 * their activity and the consumer that answers the page.
 */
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
