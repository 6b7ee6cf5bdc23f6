/*
 * Lazily builds one shared ContextManager and returns it on later calls, locking on the holder so
 * two threads calling at once cannot both create one.
 */
package app.singleton;

import android.content.Context;

import manager.ContextManager;

public final class ManagerHolder {
    public static final ManagerHolder instance = new ManagerHolder();

    public ContextManager manager = null;

    public static ContextManager getManager(Context context) {
        synchronized (instance) {
            if (instance.manager == null) {
                // Prefers the application context, falling back to the passed context when that is
                // null.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                instance.manager = new ContextManager(appContext);
            }
            return instance.manager;
        }
    }
}
