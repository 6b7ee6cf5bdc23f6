// Stand-in for a builder name the library uses for several builders: MediaItem.SubtitleConfiguration.Builder (g uri, h mime type, i language, j label), MediaRouteDescriptor.Builder (h the descriptor bundle) and the audio-routing holder (h, i handler, j callback).
package androidx.fragment.app;

import android.content.IntentFilter;
import android.os.Bundle;

import app.routing.MediaRouteDescriptor;

import java.util.ArrayList;

public final class j0_2 {
    public Object g;
    public Object h;
    public Object i;
    public Object j;
    private ArrayList<IntentFilter> controlFilters;

    /**
     * Leaves h null, so e and f, which cast h to a Bundle, throw after this constructor; the
     * library's route-descriptor builder always starts with a bundle.
     */
    public j0_2() {
    }

    public j0_2(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        this.h = bundle;
    }

    public j0_2 c(ArrayList<IntentFilter> filters) {
        if (filters == null) {
            throw new IllegalArgumentException("filters must not be null");
        }
        if (controlFilters == null) {
            controlFilters = new ArrayList<>();
        }
        for (IntentFilter filter : filters) {
            if (filter == null) {
                throw new IllegalArgumentException("filter must not be null");
            }
            if (!controlFilters.contains(filter)) {
                controlFilters.add(filter);
            }
        }
        return this;
    }

    public j0_2 e(ArrayList<String> memberIds) {
        if (memberIds == null) {
            throw new IllegalArgumentException("groupMemberIds must not be null");
        }
        Bundle bundle = (Bundle) h;
        ArrayList<String> ids = bundle.getStringArrayList("groupMemberIds");
        if (ids == null) {
            ids = new ArrayList<>();
        }
        for (String id : memberIds) {
            if (id == null || id.isEmpty()) {
                throw new IllegalArgumentException("groupMemberId must not be empty");
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        bundle.putStringArrayList("groupMemberIds", ids);
        return this;
    }

    public MediaRouteDescriptor f() {
        Bundle bundle = (Bundle) h;
        if (controlFilters != null) {
            bundle.putParcelableArrayList("controlFilters", controlFilters);
        }
        return new MediaRouteDescriptor(bundle);
    }
}
