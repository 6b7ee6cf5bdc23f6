/*
 * Resumes polling by asking the activity to request profile state again for the stored tabId. It
 * keeps the original deadline, so every retry shares one time limit.
 */
package app.playback2;

import com.normerel.app.ParamountConnectActivity;

public final class ParamountRetryTask implements Runnable {
    public final ParamountConnectActivity activity;

    public final int tabId;

    public final long deadline;

    public ParamountRetryTask(ParamountConnectActivity paramountConnectActivity, int i, long j) {
        this.activity = paramountConnectActivity;
        this.tabId = i;
        this.deadline = j;
    }

    @Override
    public final void run() {
        activity.requestProfileState(tabId, deadline);
    }
}
