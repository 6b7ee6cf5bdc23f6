// Stand-in for appcompat's SubMenuBuilder (w = the parent menu, x = the item that opened it).
package h;

import android.view.MenuItem;

public class t extends j_2 {
    public final j_2 w;
    public final MenuItem x;

    public t(j_2 parent, MenuItem item) {
        this.w = parent;
        this.x = item;
    }

    @Override
    public j_2 j() {
        return w.j();
    }
}
