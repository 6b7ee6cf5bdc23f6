// Stand-in for androidx.mediarouter's MediaRouter.RouteInfo (a provider, c unique id, d name, g enabled, s extras).
package e3;

import android.os.Bundle;

import routing.RouteSelector;
import routing.Session;

public class RouteInfo extends Session {
    public final ProviderInfo a;
    public final String c;
    public String d;
    public boolean g;
    public Bundle s;

    public RouteInfo(ProviderInfo provider, String descriptorId, String uniqueId) {
        this.a = provider;
        this.c = uniqueId;
    }

    public boolean g(MediaRouteDescriptor descriptor) {
        if (descriptor == null) {
            return false;
        }
        Bundle bundle = descriptor.a;
        this.d = bundle.getString("name");
        this.g = bundle.getBoolean("enabled", true);
        this.s = bundle.getBundle("extras");
        this.enabled = this.g;
        this.extras = this.s;
        return true;
    }

    public boolean f(MediaRouteSelector selector) {
        return matches(selector);
    }

    @Override
    public boolean matches(RouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        MediaRouter.b();
        // Every route matches; the library checks the selector against the route's control
        // filters.
        return true;
    }

    @Override
    public boolean isSelected() {
        MediaRouter.b();
        return MediaRouter.c().d == this;
    }

    @Override
    public void select(boolean syncMediaRoute1Provider) {
        MediaRouter.b();
        MediaRouter.c().select(this);
    }
}
