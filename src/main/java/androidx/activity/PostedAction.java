/*
 * A Runnable that performs one of four small follow-up actions picked by kind, casting target to
 * the type that action expects. Because it runs later than it is built, each action uses state as
 * it is at run time. The analytics event time is read when the action runs, and the dialog array
 * slot is read then too, so a dialog stored after posting is still closed.
 */
package androidx.activity;

import android.app.AlertDialog;

import com.normerel.app.MainActivity;

/**
 * Kind 5 tells the analytics listeners that the player was released, 6 selects a Cast route
 * again after it was let go, 7 ends the TV loading overlay when it times out, and 8 closes the
 * TV search dialog before the install help opens.
 */
public final class PostedAction implements Runnable {
    public final int kind;
    /**
     * Its runtime type must suit the kind: an analytics collector for 5, a routing session for 6,
     * MainActivity for 7, and an AlertDialog array otherwise. A mismatch throws ClassCastException
     * in run.
     */
    public final Object target;

    public PostedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 5: {
                app.cast.PlayerAnalyticsCollector analytics = (app.cast.PlayerAnalyticsCollector) this.target;
                // 1028 is the player-released event.
                analytics.sendEvent(analytics.currentEventTime(), 1028, new app.events.ListenerEvent(1028));
                return;
            }
            case 6:
                ((routing.Session) this.target).select(true);
                return;
            case 7:
                ((MainActivity) this.target).clearLoadingOverlay();
                return;
            // Every kind other than 5, 6 and 7 lands here, not only 8.
            default: {
                // Only the first slot of the array is read. An empty slot means no dialog is
                // shown, and nothing happens.
                AlertDialog dialog = ((AlertDialog[]) this.target)[0];
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
}
