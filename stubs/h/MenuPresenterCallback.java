// Stand-in for appcompat's MenuPresenter.Callback (a = onCloseMenu, p = onOpenSubMenu).
package h;

public interface MenuPresenterCallback {
    void a(MenuBuilder menu, boolean allMenusAreClosing);

    boolean p(MenuBuilder menu);
}
