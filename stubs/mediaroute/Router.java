// Stand-in for androidx.mediarouter's MediaRouter statics (the global router, checkCallingThread), the same router as e3.MediaRouter.
package mediaroute;

public final class Router {
    public static ProviderRegistry globalState;

    public static ProviderRegistry getGlobalState() {
        // Null until something assigns globalState, where the library creates the global router on
        // first use.
        return globalState;
    }

    public static void checkCallingThread() {
        e3.MediaRouter.b();
    }
}
