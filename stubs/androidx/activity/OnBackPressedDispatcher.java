// Stand-in for androidx.activity's OnBackPressedDispatcher under its compiled names.
package androidx.activity;

import android.app.Activity;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {
    private final Runnable fallback;
    private final ArrayList<Activity> owners = new ArrayList<>();
    private final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public final void a(Activity owner, OnBackPressedCallback callback) {
        if (owner.isDestroyed()) {
            return;
        }
        owners.add(owner);
        callbacks.add(callback);
    }

    public final void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            OnBackPressedCallback callback = callbacks.get(i);
            // Only a destroyed owner is skipped; the library also skips callbacks whose lifecycle
            // has stopped.
            if (callback.isEnabled() && !owners.get(i).isDestroyed()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (fallback != null) {
            fallback.run();
        }
    }
}
