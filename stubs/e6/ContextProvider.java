// Stand-in for the data transport's application context provider (a dagger Provider of Context).
package e6;

import android.content.Context;

public final class ContextProvider {

    public Context get() {
        // Always null here; the real provider returns the application context.
        return null;
    }
}
