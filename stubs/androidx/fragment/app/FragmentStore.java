// Stand-in for androidx.fragment's FragmentStore (h = findFragmentByWho).
package androidx.fragment.app;

import java.util.HashMap;

public final class FragmentStore {
    public final HashMap<String, o_2> active = new HashMap<>();

    public o_2 h(String who) {
        return active.get(who);
    }
}
