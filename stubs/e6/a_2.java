// Stand-in for the data transport's application context provider (a dagger Provider of Context).
package e6;

import android.content.Context;

public final class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    public Context get() {
        return context;
    }
}
