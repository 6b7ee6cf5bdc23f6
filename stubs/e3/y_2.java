// Stand-in for androidx.mediarouter's MediaRouter.RouteGroup (j = updateDynamicDescriptors: its member routes).
package e3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class y_2 extends b0_2 {
    private final List<Object> members = new ArrayList<>();

    public y_2(a0_2 provider, String descriptorId, String uniqueId) {
        super(provider, descriptorId, uniqueId);
    }

    public void j(Collection routes) {
        this.members.clear();
        if (routes != null) {
            this.members.addAll(routes);
        }
    }
}
