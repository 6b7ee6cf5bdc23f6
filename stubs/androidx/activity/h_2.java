// Stand-in for androidx.activity's lifecycle observer that ties the back dispatcher to its activity.
package androidx.activity;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.g_2;

public final class h_2 implements LifecycleEventObserver {

    public h_2(OnBackPressedDispatcher dispatcher, ComponentActivity activity) {
    }

    @Override
    public void onStateChanged(Object source, g_2 event) {
    }
}
