// Stand-in for androidx.mediarouter's MediaRoute2 API 34 helpers (deduplication ids and device type of a route).
package app.routing;

import android.media.MediaRoute2Info;

import java.util.Set;

public final class RouteEntry {

    public static Set<String> getDeduplicationIds(MediaRoute2Info routeInfo) {
        return routeInfo.getDeduplicationIds();
    }

    public static int getDeviceType(MediaRoute2Info routeInfo) {
        return routeInfo.getType();
    }
}
