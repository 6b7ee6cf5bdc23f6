// Stand-in for androidx.activity's lifecycle observer that ties the back dispatcher to its activity.
package androidx.activity;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.g_2;

public final class h_2 implements LifecycleEventObserver {
    public final e0_2 dispatcher;
    public final ComponentActivity activity;

    public h_2(e0_2 dispatcher, ComponentActivity activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public void onStateChanged(Object source, g_2 event) {
    }
}
