// Stand-in for the Play services main-thread check (Preconditions.checkMainThread).
package checks;

public final class ThreadGuard {

    public static void checkMainThread() {
        t4.Preconditions.d();
    }
}
