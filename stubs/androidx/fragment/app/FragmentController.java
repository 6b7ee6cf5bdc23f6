// Stand-in for androidx.fragment's FragmentController (h = the host).
package androidx.fragment.app;

public final class FragmentController {
    public final q_2 h;

    public FragmentController(q_2 host) {
        this.h = host;
    }
}
