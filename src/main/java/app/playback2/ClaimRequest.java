/*
 * Carries one page request's id plus the state its connector fills in along the way: the running
 * task, the cancel flag, the open dialog, and the cast and handoff details.
 */
package app.playback2;

import android.app.Dialog;
import android.content.Intent;

import java.util.concurrent.Future;

/**
 * One pending page request to a streaming connector, kept by id until it is answered or
 * cancelled. Cancelling sets cancelled, interrupts task and dismisses dialog.
 */
public final class ClaimRequest {
    public final String id;
    // The lookup or claim running for this request, if any.
    public volatile Future<?> task;
    /**
     * Volatile like task, so a cancel written on one thread is seen by work on another thread
     * without locking.
     */
    public volatile boolean cancelled;
    // The "Join at the guide time?" dialog while it is shown.
    public Dialog dialog;
    // Set when the request casts: the title shown on the TV, the link sent and the slot end.
    public String castUrl;
    public String castName;
    public long slotEnd;
    // Set before the Disney+ handoff activity starts: the slot end in epoch milliseconds, whether
    // the chosen position is resolved on the worker, and the intent that opens the app.
    public long endsAt;
    public boolean resolveInBackground;
    public Intent launchIntent;

    public ClaimRequest(String id) {
        this.id = id;
    }
}
