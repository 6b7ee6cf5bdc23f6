// Stand-in for androidx.mediarouter's MediaRouteSelector; no control categories are kept, so every route matches one.
package routing;

public class RouteSelector {
}
