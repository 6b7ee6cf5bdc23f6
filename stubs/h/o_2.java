// Stand-in for appcompat's MenuPresenter.Callback (a = onCloseMenu, p = onOpenSubMenu).
package h;

public interface o_2 {
    void a(j_2 menu, boolean allMenusAreClosing);

    boolean p(j_2 menu);
}
