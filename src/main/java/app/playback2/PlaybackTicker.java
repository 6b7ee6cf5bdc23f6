/*
 * Runs one of four repeating main-thread loops picked by mode: the skip button, the next-episode
 * panel, periodic progress sends and the up-next toast countdown. Each run re-posts the same
 * instance on activity.mainHandler (500 ms for modes 0 and 1, 10 s for mode 2, 1 s otherwise) and
 * reads or writes shared MainActivity fields such as lastSkipShownMs and lastPosition.
 */
package app.playback2;

import android.view.View;

import com.normerel.app.MainActivity;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Self-rescheduling main-thread loops for the player screen. Each re-posts
 * itself while its condition holds and stops when it no longer does. The
 * {@code mode} selects which loop runs.
 */
public final class PlaybackTicker implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public PlaybackTicker(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
            switch (mode) {
                case 0:
            // Poll the playback position so the skip button shows while inside
            // an intro or recap segment.
            if (activity.player == null || activity.skipSegments.length() == 0) {
                return;
            }
            // Re-posting comes before the scan, so the loop keeps going while no segment applies;
            // only the return above stops it.
            activity.mainHandler.postDelayed(this, 500L);
            long posNow = activity.player.x();
            long durNow = activity.player.C();
            JSONObject hit = null;
            for (int i = 0; i < activity.skipSegments.length(); i++) {
                JSONObject s = activity.skipSegments.optJSONObject(i);
                if (s == null || "credits".equals(s.optString("kind"))) {
                    continue;
                }
                long start = s.optLong("startMs");
                long end = s.optLong("endMs");
                // A segment counts from startMs to 1.5 s before endMs: start 30000 and end 90000
                // match positions 30000 through 88499.
                if (posNow >= start && posNow < end - 1500L) {
                    hit = s;
                    break;
                }
            }
            // Also hidden while the credits panel is up, or for a segment that runs to or past
            // durNow.
            if (hit == null || activity.creditsPanel.getVisibility() == View.VISIBLE
                    || (durNow != -9223372036854775807L && hit.optLong("endMs") >= durNow)) {
                activity.hideSkipIntroButton();
                return;
            }
            // Text and tag are set only when the button first appears; the tag holds the segment's
            // endMs.
            if (activity.skipIntroButton.getVisibility() != View.VISIBLE) {
                String label = "recap".equals(hit.optString("kind")) ? "Skip recap ›" : "Skip intro ›";
                activity.skipIntroButton.setText(label);
                activity.skipIntroButton.setTag(Long.valueOf(hit.optLong("endMs")));
                activity.skipIntroButton.setVisibility(View.VISIBLE);
            }
            // Keyed by segment start, so TV focus is taken at most once per segment, and only
            // without a loading overlay.
            if (activity.lastSkipShownMs != hit.optLong("startMs") && activity.loadingOverlay == null) {
                if (TvCastHelper.isTvDevice(activity)) {
                    activity.playerView.hideController();
                    activity.skipIntroButton.requestFocus();
                }
                activity.lastSkipShownMs = hit.optLong("startMs");
            }
            return;
                case 1:
            if (activity.player == null || activity.nextButton.getContentDescription() == null) {
                return;
            }
            activity.mainHandler.postDelayed(this, 500L);
            long dur = activity.player.C();
            long pos = activity.player.x();
            long remaining = dur - pos;
            // The panel shows in the last 20 seconds, or earlier once playback
            // has passed a credits start that lies in the second half of the
            // video and more than 5 seconds before its end.
            long creditsAt = activity.creditsStartMs;
            // Example: with dur 2,400,000 and creditsAt 2,280,000, the panel appears at 2,280,000
            // with 120 s left instead of at 2,380,000. Videos under five minutes never show it.
            boolean inCreditsWindow = creditsAt > 0 && dur != -9223372036854775807L
                    && creditsAt >= dur / 2 && creditsAt < dur - 5_000L
                    && pos >= creditsAt;
            boolean inWindow = !activity.nextEpisodeDismissed && dur != -9223372036854775807L
                    && dur >= 300_000L
                    && (remaining <= 20_000L || inCreditsWindow)
                    && remaining > 0;
            if (inWindow) {
                if (activity.creditsPanel.getVisibility() != View.VISIBLE) {
                    // lastPosition marks the countdown start.
                    activity.lastPosition = System.currentTimeMillis();
                    activity.creditsPanel.setVisibility(View.VISIBLE);
                    if (TvCastHelper.isTvDevice(activity)) {
                        activity.playerView.hideController();
                        activity.nextEpisodeButton.requestFocus();
                    }
                }
                if (!activity.autoNext) {
                    activity.nextEpisodeButton.setText("Next episode ›");
                } else {
                    // While paused the countdown start moves forward, holding the count.
                    if (!activity.player.i()) {
                        // 500 ms equals the tick interval, cancelling the time since the last
                        // tick.
                        activity.lastPosition += 500L;
                    }
                    long ticker = System.currentTimeMillis();
                    // Rounds up to whole seconds: 3.2 s after the start, (6800 + 999) / 1000 gives
                    // 7.
                    long countdown = Math.max(0L, (activity.lastPosition + 10000L - ticker + 999L) / 1000L);
                    activity.nextEpisodeButton.setText("Next episode in " + countdown + " ›");
                    if (countdown == 0) {
                        activity.playNextEpisode();
                    }
                }
            } else if (activity.creditsPanel.getVisibility() == View.VISIBLE) {
                activity.hideCreditsPanel();
            }
            return;
            case 2:
            // The loop ends once player is null; progress is sent only when player.i() returns
            // true.
            if (activity.player != null) {
                if (activity.player.i()) {
                    activity.sendProgress();
                }
                activity.mainHandler.postDelayed(this, 10000L);
            }
            return;
                default:
                    if (activity.toastView.getVisibility() == View.VISIBLE) {
                        // Rounds up to whole seconds; 125 s shows "in 2:05". Locale.ROOT keeps the
                        // digits ASCII.
                        long secsUntil = Math.max(0, (activity.titleStartsAt - System.currentTimeMillis() + 999) / 1000);
                        String when = secsUntil > 0 ? String.format(Locale.ROOT, "in %d:%02d", secsUntil / 60, secsUntil % 60) : "starting now";
                        String body = activity.titleText + (activity.subtitleText.isEmpty() ? "" : "\n" + activity.subtitleText);
                        activity.toastView.setText("UP NEXT · " + when + "\n" + body);
                        // Once the toast is hidden nothing re-posts, so the loop ends.
                        activity.mainHandler.postDelayed(this, 1000L);
                    }
            }
    }
}
