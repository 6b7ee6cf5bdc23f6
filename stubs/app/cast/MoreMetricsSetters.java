// Stand-in for the media library's API 31 media-metrics helper (more setters on PlaybackMetrics.Builder and TrackChangeEvent.Builder).
package app.cast;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

/**
 * Each setter leaves the builder unchanged; the platform builders store the value.
 */
public final class MoreMetricsSetters {

    public static void setRebufferDurationMillis(PlaybackMetrics.Builder builder, long durationMs) {
    }

    public static void setRebufferingCount(PlaybackMetrics.Builder builder, int count) {
    }

    public static void setStreamSource(PlaybackMetrics.Builder builder, int streamSource) {
    }

    public static void setStreamDurationMillis(PlaybackMetrics.Builder builder, long durationMs) {
    }

    public static void setPlaybackType(PlaybackMetrics.Builder builder, int playbackType) {
    }

    public static void setAudioSampleRate(TrackChangeEvent.Builder builder, int sampleRate) {
    }

    public static void setLanguage(TrackChangeEvent.Builder builder, String language) {
    }

    public static void setLanguageRegion(TrackChangeEvent.Builder builder, String region) {
    }

    public static void setVideoFrameRate(TrackChangeEvent.Builder builder, float frameRate) {
    }
}
