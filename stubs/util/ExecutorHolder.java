// Stand-in for the media library's background executor factory (BackgroundExecutor).
package util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

    private ExecutorHolder() {
    }

    public static Executor create() {
        // A new executor each call; BackgroundExecutor.get shares one.
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "ExoPlayer:BackgroundExecutor");
            thread.setDaemon(true);
            return thread;
        });
    }
}
