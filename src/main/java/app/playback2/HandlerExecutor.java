/*
 * Executor whose kind picks where work runs. Kind 0 posts to the main looper through a new Handler
 * on each call, kind 1 runs the task inline on the calling thread, and any other kind drops the
 * runnable without running it.
 */
package app.playback2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int kind;

    public HandlerExecutor(int i) {
        this.kind = i;
    }

    private final void schedule(Runnable runnable) {
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                new Handler(Looper.getMainLooper()).post(runnable);
                return;
            case 1:
                runnable.run();
                return;
            default:
                return;
        }
    }
}
