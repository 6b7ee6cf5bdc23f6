// Stand-in for androidx.fragment's FragmentManager.LaunchedFragmentInfo (g = fragment who, h = request code).
package androidx.fragment.app;

public final class LaunchedFragmentInfo {
    public String g;
    public int h;
}
