// Stand-in for androidx.mediarouter's MediaRouteDiscoveryRequest as the route-sync callbacks pass it.
package app.sync;

public class RouteQuery {
}
