/*
 * Handles each JSON reply from the page's playback-state script during a guide seek. For
 * non-terminal states it schedules the next poll one second later through a GuideSeekTask, so
 * polling goes on until an outcome ends it. Counters on the activity track consecutive "synced"
 * replies and "seeking" attempts.
 */
package app.playback2;

import android.os.Handler;
import android.webkit.ValueCallback;

import com.normerel.app.WebPlayerActivity;

import org.json.JSONObject;

public final class PlaybackStateCallback implements ValueCallback {
    public final WebPlayerActivity activity;
    public final int token;
    public final double targetPosition;

    public PlaybackStateCallback(WebPlayerActivity webPlayerActivity, int token, double targetPosition) {
        this.activity = webPlayerActivity;
        this.token = token;
        this.targetPosition = targetPosition;
    }

    @Override
    public final void onReceiveValue(Object result) {
        String text = (String) result;
        WebPlayerActivity webPlayerActivity = this.activity;
        Handler handler = webPlayerActivity.handler;
        int generation = webPlayerActivity.generation;
        int token = this.token;
        // A reply whose token no longer equals the activity's generation, or that arrives while
        // seekReady is false, is dropped without rescheduling, which ends that polling chain.
        if (token == generation && webPlayerActivity.seekReady) {
            JSONObject response;
            try {
                response = new JSONObject(text);
            } catch (Exception unused) {
                // An unparseable reply is retried one second later without touching the counters.
                handler.postDelayed(new GuideSeekTask(webPlayerActivity, token, 0), 1000L);
                return;
            }
            String state = response.optString("state");
            // targetPosition is truncated to a long before it is formatted.
            String targetTime = ResumeUtils.formatTime((long) this.targetPosition);
            switch (state) {
                case "synced":
                    int syncedCount = webPlayerActivity.pendingCount + 1;
                    webPlayerActivity.pendingCount = syncedCount;
                    // Two consecutive "synced" replies finish the seek. pendingCount goes 0 to 1
                    // and polling continues; the next reply makes it 2 and completes. Any other
                    // state in between resets the count to 0.
                    if (syncedCount >= 2) {
                        webPlayerActivity.onSeekDone();
                        StringBuilder sb = new StringBuilder("At the guide position, ");
                        sb.append(targetTime);
                        sb.append(".");
                        // After onSeekDone, failSeek carries the final "at the guide position"
                        // message.
                        webPlayerActivity.failSeek(sb.toString());
                        return;
                    }
                    break;
                case "ended":
                    webPlayerActivity.failSeek("This program's guide time has passed its end.");
                    return;
                case "seeking":
                    webPlayerActivity.pendingCount = 0;
                    int attempts = webPlayerActivity.seekAttempts + 1;
                    webPlayerActivity.seekAttempts = attempts;
                    // Attempts 1 to 8 show progress and poll again; the ninth "seeking" reply
                    // gives up with a message naming the service. This method does not reset
                    // seekAttempts.
                    if (attempts <= 8) {
                        webPlayerActivity.showStatus("Jumping to " + targetTime + "…");
                        break;
                    } else {
                        StringBuilder message = new StringBuilder(WebPlayerActivity.serviceName(webPlayerActivity.service));
                        message.append(" didn't move to the guide position. Skip to about ");
                        message.append(targetTime);
                        message.append(".");
                        webPlayerActivity.failSeek(message.toString());
                        return;
                    }
                default:
                    webPlayerActivity.pendingCount = 0;
                    // Reason "the jump" shows jump progress. Any other reason shows a waiting
                    // message that falls back to the service name when no reason is given.
                    if ("the jump".equals(response.optString("reason"))) {
                        text = "Jumping to " + targetTime + "…";
                    } else {
                        if ("the ads".equals(response.optString("reason"))) {
                            // For the ads reason, the "skip" script is also run with argument "0".
                            webPlayerActivity.runScript("skip", "0", null);
                        }
                        text = "Waiting for " + response.optString("reason", WebPlayerActivity.serviceName(webPlayerActivity.service)) + ", then jumping to " + targetTime + ".";
                    }
                    webPlayerActivity.showStatus(text);
                    break;
            }
            // Only non-terminal states reach this point; terminal ones have already returned.
            handler.postDelayed(new GuideSeekTask(webPlayerActivity, token, 1), 1000L);
        }
    }
}
