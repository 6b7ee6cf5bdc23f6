// Stand-in for androidx.fragment's FragmentStore (h = findFragmentByWho).
package androidx.fragment.app;

public final class FragmentStore {
    /**
     * Always null, unlike findFragmentByWho.
     */
    public Fragment h(String who) {
        return null;
    }
}
