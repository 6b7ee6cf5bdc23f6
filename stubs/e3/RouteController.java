// Stand-in for androidx.mediarouter's MediaRouteProvider.RouteController (h = onUnselect, d = onRelease); with no provider service there is nothing to release.
package e3;

public class RouteController {

    public void h(int reason) {
    }

    public void d() {
    }
}
