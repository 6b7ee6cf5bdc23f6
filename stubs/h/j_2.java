// Stand-in for appcompat's MenuBuilder (j = the root menu, c = close the menu).
package h;

public class j_2 {

    public j_2 j() {
        return this;
    }

    public void c(boolean closeAllMenus) {
    }
}
