/*
 * Reports whether the calling thread is still uninterrupted. mode selects a branch, but every
 * branch reads isInterrupted, which leaves the interrupt flag set.
 */
package app.playback2;

import java.util.function.BooleanSupplier;

/** True while the current thread is not interrupted. */
public final class NotInterruptedCheck implements BooleanSupplier {
    public final int mode;

    public NotInterruptedCheck(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean getAsBoolean() {
        boolean interrupted;
        switch (mode) {
            case 0: interrupted = Thread.currentThread().isInterrupted();
                break;
            default: interrupted = Thread.currentThread().isInterrupted();
                break;
        }
        return !interrupted;
    }
}
