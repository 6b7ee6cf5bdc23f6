// Stand-in for androidx.mediarouter's MediaRouter (d = getInstance, a = addCallback, e = removeCallback, b = checkCallingThread, c = the global router).
package e3;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouter {
    private static final List<MediaRouter> routers = new ArrayList<>();

    public final Context context;
    private final List<Object[]> callbacks = new ArrayList<>();

    private MediaRouter(Context context) {
        this.context = context;
    }

    public static MediaRouter d(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        b();
        c();
        for (MediaRouter router : routers) {
            if (router.context == context) {
                return router;
            }
        }
        MediaRouter router = new MediaRouter(context);
        // Held by a strong reference, so routers and their contexts are never dropped; the library
        // holds its routers weakly.
        routers.add(router);
        return router;
    }

    public static void b() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("The media router service must only be accessed on the application's main thread.");
        }
    }

    public static GlobalMediaRouter c() {
        if (!(mediaroute.Router.globalState instanceof GlobalMediaRouter)) {
            mediaroute.Router.globalState = new GlobalMediaRouter();
        }
        return (GlobalMediaRouter) mediaroute.Router.globalState;
    }

    public void a(routing.RouteSelector selector, MediaRouterCallback callback, int flags) {
        if (selector == null || callback == null) {
            throw new IllegalArgumentException("selector and callback must not be null");
        }
        b();
        for (Object[] record : this.callbacks) {
            if (record[0] == callback) {
                // The new selector replaces the old one; the library merges the two.
                record[1] = selector;
                record[2] = ((Integer) record[2]) | flags;
                return;
            }
        }
        this.callbacks.add(new Object[]{callback, selector, flags});
    }

    /** Tells every router's callbacks that the route was selected. */
    static void selected(RouteInfo route) {
        // Every callback is called at once on this thread; the library posts the event through its
        // handler, and only to callbacks whose selector matches the route.
        for (MediaRouter router : routers) {
            for (Object[] record : new ArrayList<>(router.callbacks)) {
                ((MediaRouterCallback) record[0]).onRouteSelected(router, route);
            }
        }
    }

    public void e(MediaRouterCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        b();
        this.callbacks.removeIf(record -> record[0] == callback);
    }
}
