// Stand-in for the media library's API 31 media-metrics helper (setters on PlaybackMetrics.Builder and TrackChangeEvent.Builder).
package app.cast;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

/**
 * Every setter here drops its value and newTrackChangeEvent gives null, while the platform
 * builders record each value.
 */
public final class MetricsSetters {

    public static void setNetworkType(PlaybackMetrics.Builder builder, int networkType) {
    }

    public static void setDrmType(PlaybackMetrics.Builder builder, int drmType) {
    }

    public static void setPlaybackState(PlaybackMetrics.Builder builder, int playbackState) {
    }

    public static void setPlaybackDurationMillis(PlaybackMetrics.Builder builder, long durationMs) {
    }

    public static TrackChangeEvent.Builder newTrackChangeEvent(int trackType) {
        return null;
    }

    public static void setTrackOn(TrackChangeEvent.Builder builder) {
    }

    public static void setTrackOff(TrackChangeEvent.Builder builder) {
    }

    public static void setTrackChangeReason(TrackChangeEvent.Builder builder, int reason) {
    }

    public static void setSampleMimeType(TrackChangeEvent.Builder builder, String mimeType) {
    }

    public static void setCodecName(TrackChangeEvent.Builder builder, String codecName) {
    }

    public static void setContainerMimeType(TrackChangeEvent.Builder builder, String mimeType) {
    }

    public static void setBitrate(TrackChangeEvent.Builder builder, int bitrate) {
    }

    public static void setWidth(TrackChangeEvent.Builder builder, int width) {
    }

    public static void setHeight(TrackChangeEvent.Builder builder, int height) {
    }

    public static void setChannelCount(TrackChangeEvent.Builder builder, int channelCount) {
    }
}
