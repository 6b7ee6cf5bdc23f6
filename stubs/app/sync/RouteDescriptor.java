// Stand-in for androidx.mediarouter's MediaRouteDescriptor as the route-sync callbacks pass it.
package app.sync;

public class RouteDescriptor {
}
