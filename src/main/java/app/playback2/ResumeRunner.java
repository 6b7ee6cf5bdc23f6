/*
 * Runs one of two deferred resume steps, chosen by which constructor built it: kind 0 restarts
 * playback in the activity from a resume position, and kind 1 answers a pending connect request or
 * launches the service's app. The four Object fields mean different things per kind, and run casts
 * them back according to kind.
 */
package app.playback2;

import android.content.Intent;

import app.playback.ExoPlayerImpl;

import com.normerel.app.MainActivity;

import app.player.ErrorDetail;
import app.resume.ResumeOutcome;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public final class ResumeRunner implements Runnable {
    public final int kind;
    /**
     * These slots hold different types per kind, so each must be filled by the constructor that
     * matches the kind run will later switch on.
     */
    public final Object first;
    public final Object second;
    public final JSONObject program;
    public final long resumePosition;
    public final Object third;
    public final Object fourth;

    public ResumeRunner(OurTvPlayerListener owner, ExoPlayerImpl player, String id, JSONObject program, long resume,
                 ErrorDetail detail) {
        kind = 0; first = owner; second = player; third = id; this.program = program; resumePosition = resume;
        fourth = detail;
    }

    public ResumeRunner(ConnectBridge playback, PendingRequest request, JSONObject message, long resumeMs, ResumeOutcome result, Intent app) {
        kind = 1; first = playback; second = request; program = message; resumePosition = resumeMs; third = result;
        fourth = app;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                OurTvPlayerListener owner = (OurTvPlayerListener) first;
                ExoPlayerImpl player = (ExoPlayerImpl) second;
                String id = (String) third;
                JSONObject program = this.program;
                ErrorDetail detail = (ErrorDetail) fourth;
                MainActivity activity = owner.activity;
                // Stale-task guard: if the activity has moved to another player or playback id
                // since this was posted, the restart is dropped so it cannot override newer
                // playback.
                if (activity.player != player || !activity.playbackId.equals(id)) return;
                try {
                    // Copies the program through a string round-trip so that putting positionMs
                    // does not change the caller's object.
                    JSONObject config = new JSONObject(program.toString());
                    // A positive resume wins; otherwise the program's own positionMs is used, or 0
                    // if absent. For example, resume 90000 gives 90000, while resume 0 with
                    // program positionMs 1200 gives 1200.
                    config.put("positionMs", resumePosition > 0 ? resumePosition
                            : program.optLong("positionMs", 0));
                    activity.playVideo(config);
                } catch (Exception error) {
                    // Any failure to build or start the config closes the player and reports an
                    // error event with the saved detail's reason.
                    activity.closePlayer(false);
                    activity.sendPlayerEvent("error", detail.getReason());
                }
                return;
            }
            // Handles kind 1, the only other value the constructors set.
            default: {
                ConnectBridge owner = (ConnectBridge) first;
                PendingRequest request = (PendingRequest) second;
                JSONObject message = program;
                ResumeOutcome result = (ResumeOutcome) third;
                Intent app = (Intent) fourth;
                // A request that is no longer active gets no reply at all.
                if (!owner.isActive(request)) return;
                // The slot check runs first, so an ended program is reported even when the resume
                // also failed.
                if (!ConnectBridge.isInSlot(message, System.currentTimeMillis())) {
                    owner.respond(request, null, "PROGRAM_ENDED");
                } else if (resumePosition < 0) {
                    owner.respond(request, null, owner.useHulu
                            && result.seconds < 0
                            && (result.httpStatus == HttpURLConnection.HTTP_UNAUTHORIZED
                            || result.httpStatus == HttpURLConnection.HTTP_FORBIDDEN)
                                    ? "SESSION_REJECTED" : "RESUME_REJECTED");
                } else {
                    // A missing slotStart is passed as 0.
                    owner.launchApp(request, app, resumePosition, message.optLong("slotStart"));
                }
            }
        }
    }
}
