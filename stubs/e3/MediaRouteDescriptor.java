// Stand-in for androidx.mediarouter's MediaRouteDescriptor (a = its bundle, d = getId).
package e3;

import android.os.Bundle;

public final class MediaRouteDescriptor {
    public final Bundle a;

    public MediaRouteDescriptor(Bundle bundle) {
        this.a = bundle;
    }

    public String d() {
        return this.a.getString("id");
    }
}
