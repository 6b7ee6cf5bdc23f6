// Stand-in for a media route as a Cast device click sees it (MediaRouter.RouteInfo selected state).
package cast;

public final class Session {

    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
