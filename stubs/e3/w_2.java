// Stand-in for the media router's callback base class (MediaRouter.Callback); every event is ignored unless a subclass overrides it.
package e3;

public class w_2 {

    public void onRouteSelected(d0_2 router, b0_2 route) {
    }
}
