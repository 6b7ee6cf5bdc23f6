/*
 * Plain storage: the target is set once in the constructor and is never replaced.
 */
package app.callbacks;

/** Carries the target whose listeners an indexed callback is dispatched through. */
public final class CallbackDispatch {
    public final CallbackTarget target;

    public CallbackDispatch(CallbackTarget target) {
        this.target = target;
    }
}
