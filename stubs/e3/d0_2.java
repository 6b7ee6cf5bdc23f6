// Stand-in for androidx.mediarouter's MediaRouter (d = getInstance, a = addCallback, e = removeCallback, b = checkCallingThread, c = the global router).
package e3;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class d0_2 {
    private static final List<d0_2> routers = new ArrayList<>();

    public final Context context;
    private final List<Object[]> callbacks = new ArrayList<>();

    private d0_2(Context context) {
        this.context = context;
    }

    public static d0_2 d(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        b();
        c();
        for (d0_2 router : routers) {
            if (router.context == context) {
                return router;
            }
        }
        d0_2 router = new d0_2(context);
        routers.add(router);
        return router;
    }

    public static void b() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("The media router service must only be accessed on the application's main thread.");
        }
    }

    public static e_2 c() {
        if (!(mediaroute.Router.globalState instanceof e_2)) {
            mediaroute.Router.globalState = new e_2();
        }
        return (e_2) mediaroute.Router.globalState;
    }

    public void a(routing.RouteSelector selector, w_2 callback, int flags) {
        if (selector == null || callback == null) {
            throw new IllegalArgumentException("selector and callback must not be null");
        }
        b();
        for (Object[] record : this.callbacks) {
            if (record[0] == callback) {
                record[1] = selector;
                record[2] = ((Integer) record[2]) | flags;
                return;
            }
        }
        this.callbacks.add(new Object[]{callback, selector, flags});
    }

    /** Tells every router's callbacks that the route was selected. */
    static void selected(b0_2 route) {
        for (d0_2 router : routers) {
            for (Object[] record : new ArrayList<>(router.callbacks)) {
                ((w_2) record[0]).onRouteSelected(router, route);
            }
        }
    }

    public void e(w_2 callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        b();
        this.callbacks.removeIf(record -> record[0] == callback);
    }
}
