// Stand-in for androidx.mediarouter's MediaRouter.RouteInfo under its readable member names (extras, enabled, matches, isSelected, select).
package routing;

import android.os.Bundle;

public abstract class Session {
    public Bundle extras;
    public boolean enabled;

    public abstract boolean matches(RouteSelector selector);

    public abstract boolean isSelected();

    public abstract void select(boolean syncMediaRoute1Provider);
}
