/*
 * Runs one of three steps on the handoff activity, chosen by action. Action 0 sets watchedSeconds
 * to -1 before finishWithResult is called, 1 calls pollSaveStatus, and any other value calls
 * seekPlayback.
 */
package app.playback2;

import com.normerel.app.DisneyHandoffActivity;

public final class DisneyHandoffTask implements Runnable {
    public final int action;

    public final DisneyHandoffActivity activity;

    public DisneyHandoffTask(DisneyHandoffActivity disneyHandoffActivity, int i) {
        this.action = i;
        this.activity = disneyHandoffActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                activity.watchedSeconds = -1;
                activity.finishWithResult();
                break;
            case 1:
                activity.pollSaveStatus();
                break;
            default:
                activity.seekPlayback();
                break;
        }
    }
}
