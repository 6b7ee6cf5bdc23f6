// Stand-in for androidx.fragment's Fragment (s = onActivityResult).
package androidx.fragment.app;

import android.content.Intent;

public class o_2 {
    public void s(int requestCode, int resultCode, Intent data) {
    }
}
