// Stand-in for appcompat's ActionMenuPresenter (k = the presenter callback).
package i;

public class h_2 {
    public h.o_2 k;
}
