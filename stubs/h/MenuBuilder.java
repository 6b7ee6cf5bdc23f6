// Stand-in for appcompat's MenuBuilder (j = the root menu, c = close the menu).
package h;

public class MenuBuilder {

    public MenuBuilder j() {
        return this;
    }

    /**
     * Does nothing here, whereas appcompat's close tells the menu's presenters that it is closing.
     */
    public void c(boolean closeAllMenus) {
    }
}
