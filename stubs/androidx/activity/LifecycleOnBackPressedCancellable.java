// Stand-in for androidx.activity's lifecycle observer that ties the back dispatcher to its activity.
package androidx.activity;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleEvent;

public final class LifecycleOnBackPressedCancellable implements LifecycleEventObserver {

    public LifecycleOnBackPressedCancellable(OnBackPressedDispatcher dispatcher, ComponentActivity activity) {
    }

    /**
     * Every event is ignored; the library's observer adds its callback on start and removes it on
     * stop and destroy.
     */
    @Override
    public void onStateChanged(Object source, LifecycleEvent event) {
    }
}
