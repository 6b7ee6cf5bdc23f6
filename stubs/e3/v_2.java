// Stand-in for the media router's route selector (MediaRouteSelector), the same selector as routing.RouteSelector.
package e3;

public final class v_2 extends routing.RouteSelector {
}
