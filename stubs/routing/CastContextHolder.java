// Stand-in for androidx.mediarouter's MediaRouter statics (checkCallingThread, getGlobalRouter, unselect), the same router as e3.d0_2.
package routing;

public final class CastContextHolder {

    public static void checkThread() {
        e3.d0_2.b();
    }

    public static e3.e_2 getGlobal() {
        return e3.d0_2.c();
    }

    public static void unselect(int reason) {
        e3.d0_2.b();
        e3.d0_2.c().unselect(reason);
    }
}
