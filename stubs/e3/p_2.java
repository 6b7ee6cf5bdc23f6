// Stand-in for androidx.mediarouter's MediaRouteProvider.DynamicGroupRouteController.
package e3;

public class p_2 extends q_2 {
}
