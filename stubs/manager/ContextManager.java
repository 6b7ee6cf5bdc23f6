// Stand-in for the Play services context manager, built with the application context.
package manager;

import android.content.Context;

public final class ContextManager {

    public ContextManager(Context context) {
    }
}
