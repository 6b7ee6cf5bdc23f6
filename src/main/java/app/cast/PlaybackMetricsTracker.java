/*
 * Gathers Android media metrics for the active playback session and posts them on a background
 * executor, each wrapped in a PostedTask along with this tracker. onTimelineChanged writes stream
 * source, duration and playback type into metricsBuilder. reportTrackChange builds a
 * TrackChangeEvent and posts it at once. reportAndReset fills the builder from the network, DRM
 * and state fields and the per-session duration maps, posts it, and then clears the session
 * fields. hasPendingMetrics is set by both update paths and gates the final post. onSessionRemoved
 * ends the active non-ad session and drops that session's duration entries.
 */
package app.cast;

import android.content.Context;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackSession;
import android.media.metrics.TrackChangeEvent;
import android.os.SystemClock;
import android.util.Pair;

import androidx.activity.PostedTask;

import java.util.HashMap;
import java.util.concurrent.Executor;

import player.Format;
import player.MediaItemInfo;
import player.Period;
import player.PlaybackError;
import media.Timeline;
import player.Window;

import source.MediaPeriodId;

import ui.PendingFormatUpdate;

import util.Util;
import util.ExecutorHolder;

public final class PlaybackMetricsTracker {
    public int networkType;
    public boolean hasPendingMetrics;
    public String activeSessionId;
    public PlaybackMetrics.Builder metricsBuilder;
    public int playerPreviousPlaybackState;
    public PlaybackError pendingPlayerError;
    public PendingFormatUpdate pendingVideoFormat;
    public PendingFormatUpdate pendingAudioFormat;
    public PendingFormatUpdate pendingTextFormat;
    public Format currentVideoFormat;
    public Format currentAudioFormat;
    public Format currentTextFormat;
    public boolean isPaused;
    public int bufferingCount;
    public boolean isPlaying;
    public int drmType;
    public int playbackState;
    public final Context appContext;
    public final PlaybackSession playbackSession;
    public final Executor executor;
    /**
     * Scratch Window and Period that onTimelineChanged refills on each call instead of allocating
     * new ones.
     */
    public final Window timelineWindow;
    public final Period timelinePeriod;
    /**
     * Both maps are keyed by session id. reportAndReset reads the entry for activeSessionId, and
     * onSessionRemoved deletes the entries for the removed id.
     */
    public final HashMap<String, Long> rebufferDurationsMs;
    public final HashMap<String, Long> playbackDurationsMs;
    /**
     * Taken when the tracker is built. reportTrackChange subtracts it so that event times count
     * from tracker creation.
     */
    public final long createdTimeMs;
    public int windowIndex;
    public int periodIndex;
    public final SessionManager sessionManager;

    public PlaybackMetricsTracker(Context context, PlaybackSession playbackSession) {
        this.appContext = context.getApplicationContext();
        this.playbackSession = playbackSession;
        this.executor = ExecutorHolder.create();
        this.timelineWindow = new Window();
        this.timelinePeriod = new Period();
        this.rebufferDurationsMs = new HashMap<>();
        this.playbackDurationsMs = new HashMap<>();
        this.createdTimeMs = SystemClock.elapsedRealtime();
        this.windowIndex = 0;
        this.periodIndex = 0;
        this.sessionManager = new SessionManager();
        // Gives the session manager a reference back to this tracker. isActiveSession reads
        // currentId from the same manager.
        this.sessionManager.listener = this;
    }

    /**
     * Returns true only when the update's id equals the manager's currentId, which is read under
     * the manager's lock. A null update gives false.
     */
    public final boolean isActiveSession(PendingFormatUpdate dismissListener) {
        if (dismissListener != null) {
            String id = dismissListener.id;
            SessionManager sessionManager = this.sessionManager;
            String currentId;
            synchronized (sessionManager) {
                currentId = sessionManager.currentId;
            }
            if (id.equals(currentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts only when a builder exists and something has been recorded. A session with no duration
     * entries reports 0 ms for both durations. The rebuffering count is 1 when any positive
     * rebuffer time exists (for example, 1200 ms gives 1) and 0 otherwise, so it is not a count of
     * separate stalls.
     */
    public final void reportAndReset() {
        PlaybackMetrics.Builder builder = this.metricsBuilder;
        if (builder != null && this.hasPendingMetrics) {
            MetricsSetters.setNetworkType(builder, this.networkType);
            MetricsSetters.setDrmType(metricsBuilder, this.drmType);
            MetricsSetters.setPlaybackState(metricsBuilder, this.playbackState);
            Long playbackDuration = this.playbackDurationsMs.get(this.activeSessionId);
            MetricsSetters.setPlaybackDurationMillis(metricsBuilder, playbackDuration == null ? 0L : playbackDuration.longValue());
            Long rebufferDuration = this.rebufferDurationsMs.get(this.activeSessionId);
            MoreMetricsSetters.setRebufferDurationMillis(metricsBuilder, rebufferDuration == null ? 0L : rebufferDuration.longValue());
            MoreMetricsSetters.setRebufferingCount(metricsBuilder, (rebufferDuration != null && rebufferDuration.longValue() > 0) ? 1 : 0);
            PlaybackMetrics metrics = metricsBuilder.build();
            executor.execute(new PostedTask(this, 5, metrics));
        }
        // The reset runs even when nothing was posted, so the next session starts with no builder,
        // no session id and zeroed fields.
        this.metricsBuilder = null;
        this.activeSessionId = null;
        this.networkType = 0;
        this.drmType = 0;
        this.playbackState = 0;
        this.currentVideoFormat = null;
        this.currentAudioFormat = null;
        this.currentTextFormat = null;
        this.hasPendingMetrics = false;
    }

    /**
     * Does nothing if mediaPeriodId is null or its uid isn't in the timeline (index -1). Otherwise
     * it looks up the period first, because the window to read comes from that period's
     * windowIndex.
     */
    public final void onTimelineChanged(Timeline timeline, MediaPeriodId mediaPeriodId) {
        PlaybackMetrics.Builder builder = this.metricsBuilder;
        if (mediaPeriodId != null) {
            int index = timeline.getIndex(mediaPeriodId.uid);
            if (index != -1) {
                timeline.getPeriod(index, this.timelinePeriod, false);
                timeline.getWindow(this.timelinePeriod.windowIndex, this.timelineWindow);
                MediaItemInfo info = this.timelineWindow.item.info;
                int streamSource = 0;
                if (info != null) {
                    int contentType = Util.inferContentType(info.uri, info.mimeType);
                    // Content types 0, 1 and 2 map to sources 3, 5 and 4; anything else is 1.
                    streamSource = contentType != 0 ? contentType != 1 ? contentType != 2 ? 1 : 4 : 5 : 3;
                }
                MoreMetricsSetters.setStreamSource(builder, streamSource);
                Window window = this.timelineWindow;
                // The duration is set only when durationUs differs from Long.MIN_VALUE + 1 and the
                // window is neither a placeholder, dynamic nor live. The value is converted to
                // milliseconds.
                if (window.durationUs != -9223372036854775807L && !window.isPlaceholder && !window.isDynamic && !window.isLive()) {
                    MoreMetricsSetters.setStreamDurationMillis(builder, Util.usToMs(window.durationUs));
                }
                // Playback type 2 for a live window and 1 otherwise.
                MoreMetricsSetters.setPlaybackType(builder, !window.isLive() ? 1 : 2);
                // Marks the builder as worth posting in reportAndReset.
                this.hasPendingMetrics = true;
            }
        }
    }

    /**
     * An event on an ad period never triggers a report. The duration entries for sessionId are
     * removed in every case, and only after the report, since reportAndReset reads them and would
     * otherwise send 0 ms.
     */
    public final void onSessionRemoved(EventTime eventTime, String sessionId) {
        MediaPeriodId mediaPeriodId = eventTime.mediaPeriod;
        if ((mediaPeriodId == null || !mediaPeriodId.isAd()) && sessionId.equals(this.activeSessionId)) {
            reportAndReset();
        }
        this.playbackDurationsMs.remove(sessionId);
        this.rebufferDurationsMs.remove(sessionId);
    }

    /**
     * Event time is timeMs minus createdTimeMs. A null format posts a track-off event with no
     * details. Otherwise each format field is copied only when it isn't the unset marker (-1,
     * -1.0f or null). The event is posted at once with code 2.
     */
    public final void reportTrackChange(int type, long timeMs, Format format, int reason) {
        TrackChangeEvent.Builder builder = MetricsSetters.newTrackChangeEvent(type).setTimeSinceCreatedMillis(timeMs - this.createdTimeMs);
        if (format != null) {
            MetricsSetters.setTrackOn(builder);
            int changeReason;
            // Reason 1 maps to 2, reason 2 maps to 3, reason 3 maps to 4, and any other value,
            // such as 0, maps to 1.
            if (reason != 1) {
                changeReason = 3;
                if (reason != 2) {
                    changeReason = reason != 3 ? 1 : 4;
                }
            } else {
                changeReason = 2;
            }
            MetricsSetters.setTrackChangeReason(builder, changeReason);
            String sampleMimeType = format.sampleMimeType;
            if (sampleMimeType != null) {
                MetricsSetters.setSampleMimeType(builder, sampleMimeType);
            }
            String codecs = format.codecs;
            if (codecs != null) {
                MetricsSetters.setCodecName(builder, codecs);
            }
            String containerMimeType = format.containerMimeType;
            if (containerMimeType != null) {
                MetricsSetters.setContainerMimeType(builder, containerMimeType);
            }
            int bitrate = format.bitrate;
            if (bitrate != -1) {
                MetricsSetters.setBitrate(builder, bitrate);
            }
            int width = format.width;
            if (width != -1) {
                MetricsSetters.setWidth(builder, width);
            }
            int height = format.height;
            if (height != -1) {
                MetricsSetters.setHeight(builder, height);
            }
            int channelCount = format.channelCount;
            if (channelCount != -1) {
                MetricsSetters.setChannelCount(builder, channelCount);
            }
            int sampleRate = format.sampleRate;
            if (sampleRate != -1) {
                MoreMetricsSetters.setAudioSampleRate(builder, sampleRate);
            }
            String language = format.language;
            if (language != null) {
                String deviceInfo = Util.DEVICE_INFO;
                // Splits a tag such as "en-US" into language and region.
                String[] parts = language.split("-", -1);
                // The limit -1 keeps every part. Only the first two parts are used, so
                // "zh-Hant-TW" gives language "zh" and region "Hant". A bare "en" gives no region.
                Pair<String, String> languageParts = Pair.create(parts[0], parts.length >= 2 ? parts[1] : null);
                MoreMetricsSetters.setLanguage(builder, languageParts.first);
                Object region = languageParts.second;
                if (region != null) {
                    MoreMetricsSetters.setLanguageRegion(builder, (String) region);
                }
            }
            float frameRate = format.frameRate;
            if (frameRate != -1.0f) {
                MoreMetricsSetters.setVideoFrameRate(builder, frameRate);
            }
        } else {
            MetricsSetters.setTrackOff(builder);
        }
        // Set for track-off events too, so the pending builder still gets posted later.
        this.hasPendingMetrics = true;
        TrackChangeEvent event = builder.build();
        executor.execute(new PostedTask(this, 2, event));
    }
}
