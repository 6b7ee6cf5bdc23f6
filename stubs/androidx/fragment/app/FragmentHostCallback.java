// Stand-in for androidx.fragment's FragmentActivity host callbacks (p = the fragment manager).
package androidx.fragment.app;

public class FragmentHostCallback {
    public FragmentManager p;
}
