// Stand-in for androidx.fragment's FragmentManager.LaunchedFragmentInfo (g = fragment who, h = request code).
package androidx.fragment.app;

public final class a0_2 {
    public String g;
    public int h;
}
