// Stand-in for androidx.fragment's FragmentController (h = the host).
package androidx.fragment.app;

public final class FragmentController {
    public FragmentHostCallback h;
}
