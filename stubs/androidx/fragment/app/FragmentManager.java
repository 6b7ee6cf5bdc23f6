// Stand-in for androidx.fragment's FragmentManager under its compiled names; the app builds none.
package androidx.fragment.app;

import android.os.Bundle;

import java.util.ArrayDeque;

public class FragmentManager {
    public ArrayDeque<LaunchedFragmentInfo> C;
    public FragmentStore c;

    public Bundle R() {
        return null;
    }

    public boolean L() {
        return false;
    }
}
