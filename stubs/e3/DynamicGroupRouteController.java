// Stand-in for androidx.mediarouter's MediaRouteProvider.DynamicGroupRouteController.
package e3;

public class DynamicGroupRouteController extends RouteController {
}
