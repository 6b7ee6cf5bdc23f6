// Stand-in for androidx.mediarouter's MediaRouter.GlobalMediaRouter: no routes unless a caller adds them to i.
package e3;

import java.util.ArrayList;
import java.util.List;

public final class e_2 extends mediaroute.ProviderRegistry {
    public final ArrayList i = new ArrayList();
    public final List<Object> routes = i;
    public final b0_2 v = new b0_2(new a0_2(), "DEFAULT_ROUTE", "android/.system.SystemMediaRouteProvider:DEFAULT_ROUTE");
    public b0_2 w;
    public b0_2 d = v;
    public p_2 e;
    public b0_2 x;
    public p_2 y;
    public z_2 f;

    public String b(a0_2 provider, String routeDescriptorId) {
        String uniqueId = routeDescriptorId;
        for (int n = 2; findRoute(uniqueId) != null; n++) {
            uniqueId = routeDescriptorId + "_" + n;
        }
        return uniqueId;
    }

    public void o(b0_2 route, m_2 descriptor) {
        route.g(descriptor);
    }

    void select(b0_2 route) {
        if (this.d == route) {
            return;
        }
        if (this.e != null) {
            this.e.h(3);
            this.e.d();
            this.e = null;
        }
        this.d = route;
        d0_2.selected(route);
    }

    public void unselect(int reason) {
        if (this.e != null) {
            this.e.h(reason);
            this.e.d();
            this.e = null;
        }
        this.d = this.v;
    }

    private b0_2 findRoute(String uniqueId) {
        for (Object route : this.i) {
            if (route instanceof b0_2 && ((b0_2) route).c.equals(uniqueId)) {
                return (b0_2) route;
            }
        }
        return null;
    }
}
