// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl (A = hide system bars, m = show them transiently by swipe, B = show system bars).
package m3;

public abstract class WindowInsetsControllerImpl {
    public abstract void A();

    public abstract void m();

    public abstract void B();
}
