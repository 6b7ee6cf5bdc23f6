// Stand-in for androidx.fragment's FragmentManager.LaunchedFragmentInfo (g = fragment who, h = request code).
package androidx.fragment.app;

public final class a0_2 {
    public final String g;
    public final int h;

    public a0_2(String who, int requestCode) {
        this.g = who;
        this.h = requestCode;
    }
}
