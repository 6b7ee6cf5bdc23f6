// Stand-in for androidx.mediarouter's MediaRouter.RouteInfo (a provider, c unique id, d name, g enabled, s extras).
package e3;

import android.os.Bundle;

import routing.RouteSelector;
import routing.Session;

public class b0_2 extends Session {
    public final a0_2 a;
    public final String c;
    public String d;
    public boolean g;
    public Bundle s;

    public b0_2(a0_2 provider, String descriptorId, String uniqueId) {
        this.a = provider;
        this.c = uniqueId;
    }

    public boolean g(m_2 descriptor) {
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

    public boolean f(v_2 selector) {
        return matches(selector);
    }

    @Override
    public boolean matches(RouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        d0_2.b();
        return true;
    }

    @Override
    public boolean isSelected() {
        d0_2.b();
        return d0_2.c().d == this;
    }

    @Override
    public void select(boolean syncMediaRoute1Provider) {
        d0_2.b();
        d0_2.c().select(this);
    }
}
