// Stand-in for androidx.mediarouter's MediaRoute2Provider as the route-sync callbacks pass it.
package app.sync;

public class RouteProvider {
}
