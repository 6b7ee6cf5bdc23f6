/*
 * Executor that posts each runnable to the stored target: kind 0 casts the target to
 * LooperHandler, and any other kind casts it to an Android Handler. A mismatched target fails with
 * ClassCastException only when execute is called.
 */
package app.playback;

import android.os.Handler;

import app.threading.LooperHandler;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public final int kind;
    public final Object target;

    public TaskExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0: {
                ((LooperHandler) target).post(runnable);
                return;
            }
            default: {
                ((Handler) target).post(runnable);
                return;
            }
        }
    }
}
