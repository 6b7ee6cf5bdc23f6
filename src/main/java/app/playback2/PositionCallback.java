/*
 * Receives results of scripts run in the activity's WebView. Kind 0 reads the story duration: a
 * positive number is stored and starts seeking, while anything else logs a reason and reschedules
 * the handoff task. Any other kind receives a playback heartbeat during the save pass. It records
 * the first heartbeat near the expected position, or else shows an estimated wait. Results from a
 * finished activity or a replaced WebView are dropped.
 */
package app.playback2;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.normerel.app.DisneyHandoffActivity;

import org.json.JSONObject;

import app.media.MediaLinkUtils;

public final class PositionCallback implements ValueCallback {
    public final int kind;
    public final DisneyHandoffActivity activity;
    public final WebView webView;

    public PositionCallback(DisneyHandoffActivity activity, WebView webView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object rawResult) {
        switch (this.kind) {
            case 0:{
                String result = (String) rawResult;
                DisneyHandoffActivity activity = this.activity;
                if (!activity.finished && this.webView == activity.webView) {
                    double duration = -1.0;
                    try {
                        // Non-numeric output, such as a JSON object, leaves duration at -1 and
                        // takes the waiting path.
                        duration = Double.parseDouble(result);
                    } catch (Exception e) {}
                    if (duration > 0.0) {
                        activity.storyDuration = duration;
                        activity.logPass("story " + activity.partIndex + " of " + activity.partCount + " starts at " + Math.round(activity.computeSeekStart()) + " s");
                        activity.seekPlayback();
                    } else {
                        String reason = "the Disney+ timeline";
                        try {
                            // The reason field of a JSON result is used when present. Plain or
                            // malformed output keeps the default text.
                            reason = new JSONObject(result).optString("reason", "the Disney+ timeline");
                        } catch (Exception e) {}
                        activity.logPass("measuring the episode: waiting (" + reason + ")");
                        activity.handler.postDelayed(new DisneyHandoffTask(activity, 2), 400L);
                    }
                    break;
                }
                return;
            }
            default:{
                String beat = (String) rawResult;
                DisneyHandoffActivity activity = this.activity;
                if (!activity.finished && this.webView == activity.webView) {
                    activity.logPass("transport " + beat);
                    // Once lastSeekTime holds a confirmed heartbeat time, later heartbeats are
                    // only logged.
                    if (activity.lastSeekTime <= 0) {
                        long now = System.currentTimeMillis();
                        JSONObject payload = MediaLinkUtils.parseJsonObject(beat);
                        long pollStart = activity.pollStartTime;
                        // This is the same target the nudge used: remaining seconds plus 10, past
                        // the seek start.
                        double target = DisneyLinks.remainingSeconds(activity.slotStart, now) + 10.0;
                        target += activity.computeSeekStart();
                        long hit = 0L;
                        if (payload != null) {
                            long heartbeatAt = payload.optLong("beatAt", 0L);
                            double playedAt = payload.optDouble("beatSeconds", Double.NaN);
                            // A heartbeat counts only when it was sent at or after the save pass
                            // began and lies within 15 s of the target, so a target of 1240
                            // accepts 1225 to 1255. A missing beatSeconds is NaN and never
                            // matches.
                            if (heartbeatAt >= pollStart && Math.abs(playedAt - target) <= 15.0) {
                                hit = heartbeatAt;
                            }
                        }
                        // On a miss this stores 0, so the next heartbeat is checked again.
                        activity.lastSeekTime = hit;
                        if (hit > 0L) {
                            activity.logPass("Disney heartbeat on target " + (activity.lastSeekTime - activity.pollStartTime) + " ms after the report");
                            activity.loadingOverlay.setStatus("Disney+ is saving the guide position…");
                            break;
                        } else {
                            long plannedAt = payload == null ? 0L : payload.optLong("beatAt", 0L);
                            long endsInSeconds = -1;
                            if (plannedAt > 0L && now >= plannedAt) {
                                // The wait ends 33500 ms after the heartbeat, rounded up to whole
                                // seconds: a heartbeat 5000 ms old leaves 28500 ms, shown as 29 s.
                                // A future heartbeat, or one more than 33500 ms old, shows the
                                // message without a time.
                                long remainingMs = 33500L + plannedAt - now;
                                endsInSeconds = remainingMs > 0L ? (remainingMs + 999L) / 1000L : 0L;
                            }
                            String message = endsInSeconds > 0L ? "Waiting for Disney+ to save the guide position (about " + endsInSeconds + " s)…" : "Waiting for Disney+ to save the guide position…";
                            activity.loadingOverlay.setStatus(message);
                            break;
                        }
                    }
                }
                return;
            }
        }
    }
}
