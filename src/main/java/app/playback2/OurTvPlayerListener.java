/*
 * Reacts to player callbacks for one playback and reports them to the activity and its web page.
 * Every callback first checks that the activity still holds this exact player and playback id, so
 * a listener left from an earlier playback does nothing. State changes drive the overlay and the
 * started and ended events. Errors either retry once with extension renderers or stop and report a
 * route. Track callbacks report language choices and run one-shot checks guarded by the three
 * flags.
 */
package app.playback2;

import android.os.Handler;
import android.util.Log;

import app.playback.ExoPlayerImpl;

import app.media.TrackLanguages;
import app.playback.PlaybackFailure;
import app.player.ErrorDetail;
import app.player.PlayerListener;
import app.player.TrackFormat;
import app.player.TrackGroupArray;
import app.player.TrackGroupInfo;
import tracks.TrackSelectionState;
import collect.UnmodifiableListIterator;

import com.normerel.app.MainActivity;

import org.json.JSONObject;

public final class OurTvPlayerListener implements PlayerListener {
    public final MainActivity activity;
    public final ExoPlayerImpl exo;
    public final String playbackId;
    public final String audioPreference;
    public final String audioLanguage;
    public final JSONObject options;
    /**
     * Last selection seen, seeded from the player at construction; each language report compares
     * it with the new selection.
     */
    public TrackSelectionState prevTracks;
    /**
     * Each flag makes its check in onTrackGroups run at most once for this listener.
     */
    public boolean preferenceChecked, audioChecked, languageFailed;

    public OurTvPlayerListener(MainActivity activity, ExoPlayerImpl exo, String playbackId,
            String audioPreference, String audioLanguage, JSONObject options) {
        this.activity = activity;
        this.exo = exo;
        this.playbackId = playbackId;
        this.audioPreference = audioPreference;
        this.audioLanguage = audioLanguage;
        this.options = options;
        this.prevTracks = exo.I();
    }

    @Override public void onPlaybackState(int playWhenReadyReason) {
        Runnable r = activity.loadingTimeoutRunnable;
        Handler h = activity.mainHandler;
        if (activity.player != exo || !activity.playbackId.equals(playbackId)) return;
        // Only the first ready state counts; playbackStarted keeps later returns to ready from
        // repeating the start work.
        if (playWhenReadyReason == androidx.media3.common.Player.STATE_READY
                && !activity.playbackStarted) {
            activity.playbackStarted = true;
            activity.playerView.onPlaybackReady();
            activity.playerView.requestFocus();
            LoadingOverlay lo = activity.loadingOverlay;
            if (lo != null) {
                lo.goOnAir();
                activity.loadingOverlay.setStatus("Tuned in");
                // The pending loading timeout is replaced by one firing 700 ms from now, and this
                // happens only while an overlay exists.
                h.removeCallbacks(r);
                h.postDelayed(r, 700);
            }
            activity.sendPlayerEventWithDuration(Math.max(0, exo.x()), "started");
        } else if (playWhenReadyReason == androidx.media3.common.Player.STATE_ENDED) {
            long position = Math.max(0, exo.x());
            // In continuous mode the player is kept and only the auto-hide callback is cancelled;
            // otherwise the player is closed before the ended event goes out.
            if (activity.continuous) h.removeCallbacks(activity.autoHideRunnable);
            else activity.closePlayer(false);
            activity.introSkipped = true;
            activity.sendPlayerEventWithDuration(position, "ended");
        }
    }

    @Override public void onPlayerError(ErrorDetail error) {
        Handler h = activity.mainHandler;
        if (activity.player != exo || !activity.playbackId.equals(playbackId)) return;
        // The decoder retry applies only while the static extension flag is still false, and
        // setting it below makes later failures skip this branch.
        if (!MainActivity.extensionRenderersEnabled && error instanceof PlaybackFailure failure) {
            TrackFormat format = failure.format;
            String mime = format == null ? null : format.sampleMimeType;
            String inner = failure.decoderName;
            int code = error.errorCode;
            // Retry only for audio-renderer failures on a supported MIME type, where the failing
            // decoder was not already an FFmpeg one and the code is one of the four listed; a null
            // format or MIME never retries.
            if (failure.rendererIndex == androidx.media3.common.C.TRACK_TYPE_AUDIO
                    && mime != null
                    && MainActivity.SUPPORTED_AUDIO_TYPES.contains(mime)
                    && (inner == null || !inner.contains("Ffmpeg"))
                    && (code == 4003 || code == 4001
                    || code == 4005 || code == 4004)) {
                MainActivity.extensionRenderersEnabled = true;
                Log.w("OurTvPlayer", "Audio decoder failed; playing again with FFmpeg's");
                long position = exo.x();
                // The current position and the error are handed to ResumeRunner on the main
                // handler, and the return skips the usual stop-and-report path.
                h.post(new ResumeRunner(this, exo, playbackId, options, position, error));
                return;
            }
        }
        activity.pendingRoute = error.getReason();
        Log.w("OurTvPlayer", "Stopped: " + activity.pendingRoute);
        // Continuous playback stops the player but leaves it open; on a TV device an overlay is
        // created if absent, reports the source change, and the loading timeout is reset to 45
        // seconds.
        if (activity.continuous) {
            exo.stop();
            h.removeCallbacks(activity.autoHideRunnable);
            Runnable r = activity.loadingTimeoutRunnable;
            if (TvCastHelper.isTvDevice(activity)) {
                if (activity.loadingOverlay == null) {
                    activity.loadingOverlay = new LoadingOverlay(activity, "OurTv",
                            activity.titleView.getText().toString());
                    activity.rootLayout.addView(activity.loadingOverlay.root,
                            new android.widget.FrameLayout.LayoutParams(
                                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
                }
                activity.loadingOverlay.setStatus("Trying another source…");
                h.removeCallbacks(r);
                h.postDelayed(r, 45000);
            }
        } else {
            activity.closePlayer(false);
        }
        activity.sendPlayerEvent("error", error.getReason());
    }

    @Override public void onTrackSelectionChanged(TrackSelectionState selection) {
        if (activity.player != exo || !activity.playbackId.equals(playbackId)) return;
        try {
            int[] trackTypes = {
                    androidx.media3.common.C.TRACK_TYPE_AUDIO,
                    androidx.media3.common.C.TRACK_TYPE_TEXT
            };
            for (int i = 0; i < trackTypes.length; i++) {
                // Audio and text are handled in turn; a null language means nothing to report for
                // that type, and a missing webView skips the dispatch.
                String language = TrackLanguages.getPreferredTrackLanguage(
                        prevTracks, selection, trackTypes[i]);
                if (language == null || activity.webView == null) continue;
                JSONObject detail = new JSONObject()
                        .put("type", "track-choice")
                        .put("playbackId", playbackId)
                        .put("trackType", trackTypes[i] == androidx.media3.common.C.TRACK_TYPE_AUDIO ? "audio" : "text")
                        .put("value", language);
                activity.webView.evaluateJavascript(
                        "dispatchEvent(new CustomEvent('ourtv-player',{detail:"
                                + detail + "}))", null);
            }
        } catch (Exception e) {}
        prevTracks = selection;
    }

    @Override public void onTrackGroups(TrackGroupArray tracks) {
        if (activity.player != exo || !activity.playbackId.equals(playbackId)) return;
        // An empty group list does not set the flag, so the check waits for the first report that
        // has groups.
        if (!preferenceChecked && !tracks.groups.isEmpty()) {
            preferenceChecked = true;
            // A requested subtitle language counts as missing unless a selected text track matches it.
            boolean fallback = false;
            // With auto or off there is nothing to match; any other value starts as missing and is
            // cleared by the first selected text track whose language matches.
            if (!audioPreference.equals("auto") && !audioPreference.equals("off")) {
                fallback = true;
                UnmodifiableListIterator subtitles = tracks.groups.listIterator(0);
                search:
                while (subtitles.hasNext()) {
                    TrackGroupInfo subtitle = (TrackGroupInfo) subtitles.next();
                    if (subtitle.trackType.type != androidx.media3.common.C.TRACK_TYPE_TEXT) continue;
                    for (int i = 0; i < subtitle.length; i++) {
                        if (subtitle.isSelected(i) && HelperUtils.languagesMatch(subtitle.getFormat(i).language, audioPreference)) {
                            fallback = false;
                            break search;
                        }
                    }
                }
            }
            // One preference-unavailable event covers both cases: an unmatched text preference or,
            // unless audioLanguage is any, a missing audio language.
            if (fallback || (!audioLanguage.equals("any")
                    && TrackLanguages.isLanguageMissing(tracks, audioLanguage)))
                activity.sendPlayerEvent("preference-unavailable", null);
        }
        if (!audioChecked && !tracks.groups.isEmpty()) {
            audioChecked = true;
            // Unsupported when audio groups exist but none of them has a selected track.
            boolean unsupported = false;
            // Each audio group without a selected track sets unsupported, and the first audio
            // group with one clears it and ends the search; for example video, unselected audio,
            // selected audio gives false, while only unselected audio groups give true.
            UnmodifiableListIterator candidates = tracks.groups.listIterator(0);
            search:
            while (candidates.hasNext()) {
                TrackGroupInfo candidate = (TrackGroupInfo) candidates.next();
                if (candidate.trackType.type != androidx.media3.common.C.TRACK_TYPE_AUDIO)
                    continue;
                for (int i = 0; i < candidate.formats.length; i++) {
                    if (candidate.isSelected(i)) {
                        unsupported = false;
                        break search;
                    }
                }
                unsupported = true;
            }
            // An unsupported audio result stops the player, reports UNSUPPORTED_AUDIO and returns,
            // skipping the language check below for this call.
            if (unsupported) {
                activity.pendingRoute = "UNSUPPORTED_AUDIO";
                Log.w("OurTvPlayer", "Stopped: " + activity.pendingRoute);
                if (activity.player != null) activity.player.stop();
                activity.sendPlayerEvent("error", activity.pendingRoute);
                return;
            }
        }
        // A missing audio language is fatal only when the options ask for it; languageFailed keeps
        // the stop and error from repeating on later reports.
        if (!languageFailed && options.optBoolean("requireAudioLanguage")
                && !audioLanguage.equals("any")
                && TrackLanguages.isLanguageMissing(tracks, audioLanguage)) {
            languageFailed = true;
            activity.pendingRoute = "AUDIO_LANGUAGE_UNAVAILABLE";
            Log.w("OurTvPlayer", "Stopped: " + activity.pendingRoute);
            if (activity.player != null) activity.player.stop();
            activity.sendPlayerEvent("error", activity.pendingRoute);
        }
    }

}
