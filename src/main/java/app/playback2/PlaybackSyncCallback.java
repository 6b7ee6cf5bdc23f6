/*
 * Handles results of player scripts run in the activity's WebView during a playback handoff. The
 * four-argument constructor (kind 0) reads a JSON status report and updates the activity's
 * counters and overlay text. It then reschedules the handoff task, finishes the activity, or
 * starts the save-confirmation pass and sends a nudge. The three-argument constructor (kind 1) is
 * the nudge's callback and only logs the result. Both kinds ignore results once the activity has
 * finished or its WebView has been replaced.
 */
package app.playback2;

import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.normerel.app.DisneyHandoffActivity;

import java.util.Locale;

import org.json.JSONObject;

public final class PlaybackSyncCallback implements ValueCallback {
    public final int kind;
    public final DisneyHandoffActivity activity;
    public final WebView webView;
    /**
     * Kind 0 stores this as the watched position. Kind 1 uses it only in its log line.
     */
    public final double offsetSeconds;

    public PlaybackSyncCallback(DisneyHandoffActivity activity, WebView webView, double offsetSeconds) {
        this.kind = 1;
        this.activity = activity;
        this.webView = webView;
        this.offsetSeconds = offsetSeconds;
    }

    public PlaybackSyncCallback(DisneyHandoffActivity activity, WebView webView, double offsetSeconds, long timestamp) {
        this.kind = 0;
        this.activity = activity;
        this.webView = webView;
        this.offsetSeconds = offsetSeconds;
    }

    @Override
    public final void onReceiveValue(Object data) {
        int i = this.kind;
        double offsetSeconds = this.offsetSeconds;
        WebView webView = this.webView;
        DisneyHandoffActivity activity = this.activity;
        switch (i) {
            case 0: {
                String status = (String) data;
                Handler handler = activity.handler;
                // A late callback from a finished activity or an older WebView must not change the
                // current state.
                if (activity.finished || webView != activity.webView) {
                    return;
                }
                JSONObject state;
                try {
                    state = new JSONObject(status);
                } catch (Exception e) {
                    // Unparsable status is polled again after 400 ms rather than ending the
                    // handoff.
                    handler.postDelayed(new DisneyHandoffTask(activity, 2), 400L);
                    return;
                }
                StringBuilder logLine = new StringBuilder().append(state.optString("state"));
                logLine.append(state.has("reason") ? " (" + state.optString("reason") + ")" : "");
                activity.logPass(logLine.toString());
                boolean watchingForChange = "seeking".equals(state.optString("state"));
                boolean watchingForSync = "synced".equals(state.optString("state"));
                String label = watchingForChange || watchingForSync ? "Setting the guide position…" : "Starting Disney+…";
                activity.loadingOverlay.setStatus(label);
                switch (state.optString("state")) {
                    case "synced":
                        // Only a positive max replaces the stored duration. A missing max reads as
                        // 0.0 and is ignored.
                        if (state.optDouble("max", 0.0) > 0.0) {
                            activity.storyDuration = state.optDouble("max");
                        }
                        activity.skipCount++;
                        // Every other state resets skipCount, so it counts consecutive synced
                        // reports, and the save pass starts on the second one in a row.
                        if (activity.skipCount >= 2) {
                            activity.watchedSeconds = (long) offsetSeconds;
                            activity.logPass("on target, playing while Disney saves");
                            activity.savePassEnded = true;
                            // pollStartTime marks the start of the save pass. Heartbeats sent
                            // before it are never taken as on target.
                            activity.pollStartTime = System.currentTimeMillis();
                            activity.lastSeekTime = 0L;
                            activity.logPass("checking the saved position");
                            activity.loadingOverlay.setStatus("Confirming Disney+ saved the guide position…");
                            activity.pollSaveStatus();
                            if (!activity.finished) {
                                final WebView wv = activity.webView;
                                // These fields are read again after pollSaveStatus returns, and
                                // the nudge is sent only while no heartbeat time is recorded.
                                if (wv != null && activity.savePassEnded && activity.lastSeekTime <= 0L) {
                                    // Example: 30 remaining seconds plus 10, added to a seek start
                                    // of 1200, gives a target of 1240.0.
                                    double offset = DisneyLinks.remainingSeconds(activity.slotStart, System.currentTimeMillis()) + 10.0;
                                    double target = activity.computeSeekStart() + offset;
                                    // Locale.US keeps the decimal point a dot, so the script
                                    // argument reads 1240.0 whatever the device locale.
                                    wv.evaluateJavascript("(" + activity.playerScript + ")(\"nudge\"," + String.format(Locale.US, "%.1f", target) + ")", new PlaybackSyncCallback(activity, wv, target));
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        // A first synced report falls through to another poll after 400 ms.
                        break;
                    case "ended":
                        activity.finishWithResult();
                        return;
                    case "seeking":
                        activity.skipCount = 0;
                        activity.retryCount++;
                        // More than six seeking reports end the handoff.
                        if (activity.retryCount > 6) {
                            activity.finishWithResult();
                            return;
                        }
                        break;
                    default:
                        activity.skipCount = 0;
                        break;
                }
                // Seeking polls wait 1000 ms, and every other state waits 400 ms.
                handler.postDelayed(new DisneyHandoffTask(activity, 2), "seeking".equals(state.optString("state")) ? 1000L : 400L);
                return;
            }
            default: {
                String result = (String) data;
                if (activity.finished || webView != activity.webView) {
                    return;
                }
                // The target is rounded to whole seconds, so 1240.6 is logged as 1241.
                activity.logPass("nudged at " + Math.round(offsetSeconds) + " s: " + result);
                return;
            }
        }
    }
}
