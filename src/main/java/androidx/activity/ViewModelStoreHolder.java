/*
 * Carries one ViewModelStore that callers set and read directly; it is null until set.
 */
package androidx.activity;

/**
 * Mutable holder for one reference, with no logic of its own.
 */
public final class ViewModelStoreHolder {
    public androidx.lifecycle.ViewModelStore viewModelStore;
}
