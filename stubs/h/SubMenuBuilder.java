// Stand-in for appcompat's SubMenuBuilder (w = the parent menu, x = the item that opened it).
package h;

import android.view.MenuItem;

/**
 * j is not overridden here, so a submenu's j returns the submenu itself; appcompat's
 * SubMenuBuilder returns its parent's root menu instead.
 */
public class SubMenuBuilder extends MenuBuilder {
    public MenuBuilder w;
    public MenuItem x;
}
