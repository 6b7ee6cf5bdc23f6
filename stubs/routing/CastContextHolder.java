// Stand-in for androidx.mediarouter's MediaRouter statics (checkCallingThread, getGlobalRouter, unselect), the same router as e3.MediaRouter.
package routing;

public final class CastContextHolder {

    public static void checkThread() {
        e3.MediaRouter.b();
    }

    public static e3.GlobalMediaRouter getGlobal() {
        return e3.MediaRouter.c();
    }

    public static void unselect(int reason) {
        e3.MediaRouter.b();
        e3.MediaRouter.c().unselect(reason);
    }
}
