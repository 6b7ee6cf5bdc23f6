// Stand-in for androidx.activity's ComponentActivity (activity base with back dispatcher, lifecycle and activity-result registry).
package androidx.activity;

import android.app.Activity;

import androidx.lifecycle.LifecycleRegistry;

public class ComponentActivity extends Activity {
    public final ActivityResultRegistry n = new ActivityResultRegistry();
    public final LifecycleRegistry g = new LifecycleRegistry();
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(() -> super.onBackPressed());

    public ComponentActivity() {
    }

    public final OnBackPressedDispatcher f() {
        return backDispatcher;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }
}
