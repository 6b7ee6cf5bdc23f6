// Stand-in for a media route as the device list sorts and signs it (MediaRouter.RouteInfo id, name and index).
package session;

public final class Session {

    public Object id;

    public Object type;

    public Object index;
}
