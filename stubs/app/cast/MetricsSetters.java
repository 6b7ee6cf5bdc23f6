// Stand-in for the media library's API 31 media-metrics helper (setters on PlaybackMetrics.Builder and TrackChangeEvent.Builder).
package app.cast;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.os.Bundle;

import java.util.WeakHashMap;

public final class MetricsSetters {

    private static final WeakHashMap<PlaybackMetrics.Builder, Bundle> EXTRAS = new WeakHashMap<>();

    private MetricsSetters() {
    }

    static synchronized void putExtra(PlaybackMetrics.Builder builder, String key, long value) {
        Bundle extras = EXTRAS.get(builder);
        if (extras == null) {
            extras = new Bundle();
            EXTRAS.put(builder, extras);
        }
        extras.putLong(key, value);
        builder.setMetricsBundle(extras);
    }

    public static void setNetworkType(PlaybackMetrics.Builder builder, int networkType) {
        putExtra(builder, "networkType", networkType);
    }

    public static void setDrmType(PlaybackMetrics.Builder builder, int drmType) {
        builder.setDrmType(drmType);
    }

    public static void setPlaybackState(PlaybackMetrics.Builder builder, int playbackState) {
        putExtra(builder, "playbackState", playbackState);
    }

    public static void setPlaybackDurationMillis(PlaybackMetrics.Builder builder, long durationMs) {
        putExtra(builder, "playbackDurationMillis", durationMs);
    }

    public static TrackChangeEvent.Builder newTrackChangeEvent(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    public static void setTrackOn(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
    }

    public static void setTrackOff(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }

    public static void setTrackChangeReason(TrackChangeEvent.Builder builder, int reason) {
        builder.setTrackChangeReason(reason);
    }

    public static void setSampleMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setSampleMimeType(mimeType);
    }

    public static void setCodecName(TrackChangeEvent.Builder builder, String codecName) {
        builder.setCodecName(codecName);
    }

    public static void setContainerMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setContainerMimeType(mimeType);
    }

    public static void setBitrate(TrackChangeEvent.Builder builder, int bitrate) {
        builder.setBitrate(bitrate);
    }

    public static void setWidth(TrackChangeEvent.Builder builder, int width) {
        builder.setWidth(width);
    }

    public static void setHeight(TrackChangeEvent.Builder builder, int height) {
        builder.setHeight(height);
    }

    public static void setChannelCount(TrackChangeEvent.Builder builder, int channelCount) {
        builder.setChannelCount(channelCount);
    }
}
