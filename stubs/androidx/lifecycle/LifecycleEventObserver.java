// Stand-in for androidx.lifecycle's LifecycleEventObserver.
package androidx.lifecycle;

public interface LifecycleEventObserver {
    void onStateChanged(Object source, LifecycleEvent event);
}
