// Stand-in for androidx.fragment's FragmentStore (h = findFragmentByWho).
package androidx.fragment.app;

public final class FragmentStore {
    public o_2 h(String who) {
        return null;
    }
}
