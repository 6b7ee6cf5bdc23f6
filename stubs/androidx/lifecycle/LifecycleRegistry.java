// Stand-in for androidx.lifecycle's LifecycleRegistry under its compiled method names (a = addObserver, d = handleLifecycleEvent).
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleRegistry {
    private final CopyOnWriteArrayList<LifecycleEventObserver> observers = new CopyOnWriteArrayList<>();

    public final void a(LifecycleEventObserver observer) {
        observers.addIfAbsent(observer);
    }

    public final void d(LifecycleEvent event) {
        for (LifecycleEventObserver observer : observers) {
            // Passes the registry as source, where androidx passes the LifecycleOwner.
            observer.onStateChanged(this, event);
        }
    }
}
