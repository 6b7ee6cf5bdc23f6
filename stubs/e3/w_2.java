// Stand-in for the media router's callback base class (MediaRouter.Callback); every event is ignored.
package e3;

public class w_2 {
}
