// Stand-in for appcompat's SubMenuBuilder (w = the parent menu, x = the item that opened it).
package h;

import android.view.MenuItem;

public class t extends j_2 {
    public j_2 w;
    public MenuItem x;
}
