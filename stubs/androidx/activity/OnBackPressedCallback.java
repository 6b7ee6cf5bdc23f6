// Stand-in for androidx.activity's OnBackPressedCallback, the base of the app's back-press kinds.
package androidx.activity;

public abstract class OnBackPressedCallback {
    /**
     * Fixed at construction; the library's callback can be changed with setEnabled.
     */
    private boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public abstract void handleOnBackPressed();
}
