/*
 * A do-nothing CatalogUtils: start, stop, dispose, route-change and thread-binding notifications
 * are ignored, and the three boolean hooks always return false. The single shared instance c can
 * be passed wherever a CatalogUtils is required but no reaction to routes, values or thread
 * binding is wanted. It holds no fields, so every caller gets the same behavior from the same
 * object.
 */
package androidx.activity;

import app.catalog.CatalogUtils;
import app.sync.RouteDescriptor;
import app.sync.RouteProvider;
import app.sync.RouteQuery;

public final class IgnoringRouteCallback extends CatalogUtils {
    /**
     * Shared single instance; every callback of the base is ignored and every check answers false.
     */
    public static final IgnoringRouteCallback c = new IgnoringRouteCallback();

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onMatchRoutes(RouteProvider arg0, RouteQuery arg1, RouteQuery arg2) {
        // False for every provider and query pair, so no route is ever reported as matching
        // through this callback.
        return false;
    }

    @Override
    public boolean onSetValue(RouteProvider arg0, Object arg1, Object arg2) {
        return false;
    }

    @Override
    public boolean onRouteMatched(RouteProvider arg0, RouteDescriptor arg1, RouteDescriptor arg2) {
        return false;
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void onRouteChanged(RouteDescriptor arg0, RouteDescriptor arg1) {
    }

    @Override
    public void onThreadBound(RouteDescriptor arg0, Thread arg1) {
    }
}
