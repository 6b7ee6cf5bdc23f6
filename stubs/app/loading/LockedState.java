// Stand-in for the media library's lock-guarded loader state (ConditionVariable).
package app.loading;

public class LockedState {

    public final Object lock = new Object();
    private boolean open;

    public void reset() {
        synchronized (lock) {
            open = false;
        }
    }
}
