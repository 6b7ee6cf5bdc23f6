// Stand-in for androidx.mediarouter's MediaRouter.RouteGroup (j = updateDynamicDescriptors: its member routes).
package e3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class RouteGroup extends RouteInfo {
    private final List<Object> members = new ArrayList<>();

    public RouteGroup(ProviderInfo provider, String descriptorId, String uniqueId) {
        super(provider, descriptorId, uniqueId);
    }

    /**
     * Stores objects as given; the library resolves descriptors to routes.
     */
    public void j(Collection routes) {
        this.members.clear();
        if (routes != null) {
            this.members.addAll(routes);
        }
    }
}
