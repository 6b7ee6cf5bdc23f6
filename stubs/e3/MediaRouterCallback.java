// Stand-in for the media router's callback base class (MediaRouter.Callback); every event is ignored unless a subclass overrides it.
package e3;

public class MediaRouterCallback {

    public void onRouteSelected(MediaRouter router, RouteInfo route) {
    }
}
