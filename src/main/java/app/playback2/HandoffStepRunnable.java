/*
 * Defers one call to DisneyHandoffActivity.runHandoffStep with the generation captured at
 * construction. The step value selects a switch branch, but both branches make that same call, so
 * every step value behaves alike.
 */
package app.playback2;

import com.normerel.app.DisneyHandoffActivity;

/** Runs one handoff step of the activity for the captured generation. */
public final class HandoffStepRunnable implements Runnable {
    public final int step;
    public final DisneyHandoffActivity activity;
    public final int generation;

    public HandoffStepRunnable(DisneyHandoffActivity activity, int generation, int step) {
        this.step = step;
        this.activity = activity;
        this.generation = generation;
    }

    @Override
    public void run() {
        switch (step) {
            case 0:
                activity.runHandoffStep(generation);
                return;
            default:
                activity.runHandoffStep(generation);
                return;
        }
    }

}
