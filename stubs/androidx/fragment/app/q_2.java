// Stand-in for androidx.fragment's FragmentActivity host callbacks (p = the fragment manager).
package androidx.fragment.app;

public class q_2 {
    public d0_2 p;
}
