// Stand-in for androidx.mediarouter's MediaRouter.GlobalMediaRouter: no routes unless a caller adds them to i.
package e3;

import java.util.ArrayList;
import java.util.List;

public final class GlobalMediaRouter extends mediaroute.ProviderRegistry {
    public final ArrayList i = new ArrayList();
    public final List<Object> routes = i;
    public final RouteInfo v = new RouteInfo(new ProviderInfo(), "DEFAULT_ROUTE", "android/.system.SystemMediaRouteProvider:DEFAULT_ROUTE");
    public RouteInfo w;
    public RouteInfo d = v;
    public DynamicGroupRouteController e;
    public RouteInfo x;
    public DynamicGroupRouteController y;
    public PrepareTransferNotifier f;

    /**
     * The unique id is the descriptor id alone, made distinct with _2, _3 and so on; the library
     * first prefixes it with the provider's component name.
     */
    public String b(ProviderInfo provider, String routeDescriptorId) {
        String uniqueId = routeDescriptorId;
        for (int n = 2; findRoute(uniqueId) != null; n++) {
            uniqueId = routeDescriptorId + "_" + n;
        }
        return uniqueId;
    }

    public void o(RouteInfo route, MediaRouteDescriptor descriptor) {
        route.g(descriptor);
    }

    void select(RouteInfo route) {
        if (this.d == route) {
            return;
        }
        if (this.e != null) {
            this.e.h(3);
            this.e.d();
            this.e = null;
        }
        this.d = route;
        MediaRouter.selected(route);
    }

    public void unselect(int reason) {
        if (this.e != null) {
            this.e.h(reason);
            this.e.d();
            this.e = null;
        }
        this.d = this.v;
    }

    private RouteInfo findRoute(String uniqueId) {
        for (Object route : this.i) {
            if (route instanceof RouteInfo && ((RouteInfo) route).c.equals(uniqueId)) {
                return (RouteInfo) route;
            }
        }
        return null;
    }
}
