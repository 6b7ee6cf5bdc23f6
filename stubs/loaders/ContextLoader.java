// Stand-in for the Play services flag loader (kind 0 opens the SDK flags preferences of the context).
package loaders;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ContextLoader implements Callable<Object> {
    public final Context context;

    public ContextLoader(int kind, Context context) {
        this.context = context;
    }

    @Override
    public Object call() {
        return this.context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
    }
}
