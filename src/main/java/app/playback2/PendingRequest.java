/*
 * Mutable state for one request: its dialog, a cancel flag that is volatile so reads see it across
 * threads, and the Future of its submitted work.
 */
package app.playback2;

import android.app.AlertDialog;

import java.util.concurrent.Future;

public final class PendingRequest {
    public AlertDialog dialog;
    public volatile boolean cancelled;
    public final String requestId;
    public Future future;

    public PendingRequest(String requestId) {
        this.requestId = requestId;
    }
}
