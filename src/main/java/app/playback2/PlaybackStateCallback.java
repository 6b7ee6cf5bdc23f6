package app.playback2;

import android.os.Handler;
import android.webkit.ValueCallback;

import com.normerel.app.WebPlayerActivity;

import org.json.JSONObject;

/**
 * Handles the JSON returned by the guide-seek probe. Polling repeats every second until the state
 * is synced twice, ended, or seeking has been tried more than 8 times.
 */
public final class PlaybackStateCallback implements ValueCallback {
    public final WebPlayerActivity activity;
    public final int token;
    public final double targetPosition;

    public PlaybackStateCallback(WebPlayerActivity webPlayerActivity, int i, double d) {
        this.activity = webPlayerActivity;
        this.token = i;
        this.targetPosition = d;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        WebPlayerActivity webPlayerActivity = this.activity;
        Handler handler = webPlayerActivity.handler;
        int i = webPlayerActivity.generation;
        int i2 = this.token;
        // Results for an old token, or after the seek stops, are dropped without rescheduling,
        // which ends the loop for that token.
        if (i2 == i && webPlayerActivity.seekReady) {
            JSONObject jSONObject;
            try {
                jSONObject = new JSONObject(str);
            } catch (Exception unused) {
                // Unparseable output is retried after 1 s with kind 0.
                handler.postDelayed(new GuideSeekTask(webPlayerActivity, i2, 0), 1000L);
                return;
            }
            String optString = jSONObject.optString("state");
            String formatTime = ResumeUtils.formatTime((long) this.targetPosition);
            switch (optString) {
                case "synced":
                    // Two synced reports in a row are required. seeking and every other state
                    // reset the count.
                    int i5 = webPlayerActivity.pendingCount + 1;
                    webPlayerActivity.pendingCount = i5;
                    if (i5 >= 2) {
                        webPlayerActivity.onSeekDone();
                        StringBuilder sb = new StringBuilder("At the guide position, ");
                        sb.append(formatTime);
                        sb.append(".");
                        webPlayerActivity.failSeek(sb.toString());
                        return;
                    }
                    break;
                case "ended":
                    webPlayerActivity.failSeek("This program's guide time has passed its end.");
                    return;
                case "seeking":
                    webPlayerActivity.pendingCount = 0;
                    int i6 = webPlayerActivity.seekAttempts + 1;
                    webPlayerActivity.seekAttempts = i6;
                    // Reports 1 through 8 show progress. The 9th gives up with a message naming
                    // the site. Nothing here resets seekAttempts.
                    if (i6 <= 8) {
                        webPlayerActivity.showStatus("Jumping to " + formatTime + "…");
                        break;
                    } else {
                        StringBuilder l = new StringBuilder(WebPlayerActivity.serviceName(webPlayerActivity.service));
                        l.append(" didn't move to the guide position. Skip to about ");
                        l.append(formatTime);
                        l.append(".");
                        webPlayerActivity.failSeek(l.toString());
                        return;
                    }
                default:
                    webPlayerActivity.pendingCount = 0;
                    // "the jump" shows jumping text, and "the ads" also triggers the ad skipper. A
                    // missing reason falls back to the site name.
                    if ("the jump".equals(jSONObject.optString("reason"))) {
                        str = "Jumping to " + formatTime + "…";
                    } else {
                        if ("the ads".equals(jSONObject.optString("reason"))) {
                            webPlayerActivity.runScript("skip", "0", null);
                        }
                        str = "Waiting for " + jSONObject.optString("reason", WebPlayerActivity.serviceName(webPlayerActivity.service)) + ", then jumping to " + formatTime + ".";
                    }
                    webPlayerActivity.showStatus(str);
                    break;
            }
            // Every non-terminal path polls again after 1000 ms with the same token.
            handler.postDelayed(new GuideSeekTask(webPlayerActivity, i2, 1), 1000L);
        }
    }
}
