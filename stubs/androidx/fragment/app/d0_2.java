// Stand-in for androidx.fragment's FragmentManager under its compiled names.
package androidx.fragment.app;

import android.os.Bundle;

import java.util.ArrayDeque;

public class d0_2 {
    public final ArrayDeque<a0_2> C = new ArrayDeque<>();
    public final FragmentStore c = new FragmentStore();

    public Bundle R() {
        return new Bundle();
    }

    public boolean L() {
        return false;
    }
}
