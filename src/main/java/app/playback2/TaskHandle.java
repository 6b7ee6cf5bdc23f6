/*
 * Pairs a tag with the running Future and a cancel flag visible across threads.
 */
package app.playback2;

import java.util.concurrent.Future;

public final class TaskHandle {
    public final String tag;
    public volatile boolean cancelled;
    public Future<?> task;

    public TaskHandle(String tag) {
        this.tag = tag;
    }
}
