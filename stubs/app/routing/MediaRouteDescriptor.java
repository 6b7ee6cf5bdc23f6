// Stand-in for androidx.mediarouter's MediaRouteDescriptor (a route described by its bundle).
package app.routing;

import android.os.Bundle;

public final class MediaRouteDescriptor {

    /**
     * The bundle is dropped here; the library keeps it.
     */
    public MediaRouteDescriptor(Bundle bundle) {
    }
}
