// Stand-in for androidx.fragment's Fragment (s = onActivityResult).
package androidx.fragment.app;

import android.content.Intent;

public class Fragment {
    public void s(int requestCode, int resultCode, Intent data) {
    }
}
