// Stand-in for the media router's route selector (MediaRouteSelector), the same selector as routing.RouteSelector.
package e3;

public final class MediaRouteSelector extends routing.RouteSelector {
}
