// Stand-in for the media library's lock-guarded loader state (ConditionVariable).
package app.loading;

public class LockedState {

    public Object lock;

    public void reset() {
    }
}
