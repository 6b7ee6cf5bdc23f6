// Stand-in for androidx.mediarouter's PrepareTransferNotifier (a = the controller being left, i finished, j canceled; a() finishes the transfer).
package e3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PrepareTransferNotifier {
    public RouteController a;
    public boolean i;
    public boolean j;
    private final GlobalMediaRouter router;
    private final RouteInfo toRoute;
    private final DynamicGroupRouteController toController;
    private final int reason;
    private final List<Object> memberRoutes = new ArrayList<>();

    public PrepareTransferNotifier(GlobalMediaRouter router, RouteInfo toRoute, DynamicGroupRouteController toController, int reason, boolean syncMediaRoute1Provider, RouteInfo requestedRoute, Collection memberRoutes) {
        this.router = router;
        this.toRoute = toRoute;
        this.toController = toController;
        this.reason = reason;
        if (memberRoutes != null) {
            this.memberRoutes.addAll(memberRoutes);
        }
        this.a = router.e;
    }

    public void a() {
        if (this.i || this.j) {
            return;
        }
        this.i = true;
        if (this.router.f == this) {
            this.router.f = null;
        }
        if (this.a != null) {
            this.a.h(this.reason);
            this.a.d();
            this.a = null;
        }
        // The selection changes without telling any callback; the library also posts
        // route-selected events to the router's callbacks.
        this.router.d = this.toRoute;
        this.router.e = this.toController;
        if (this.toRoute instanceof RouteGroup) {
            ((RouteGroup) this.toRoute).j(this.memberRoutes);
        }
    }
}
