// Stand-in for appcompat's ActionMenuPresenter (k = the presenter callback).
package i;

public class ActionMenuPresenter {
    public h.MenuPresenterCallback k;
}
