// Stand-in for the media library's default audio sink (DefaultAudioSink).
package app.audio;

import java.util.concurrent.atomic.AtomicInteger;

public final class AudioOutput {

    public static AtomicInteger pendingReleaseCount;

    public SinkTrackHandle activeHandle;

    public AudioOutputListener listener;

    public OutputConfig outputConfig;

    public TrackWrapper trackWrapper;

    public long lastFeedElapsedMs;

    public boolean offloadMode;

    public boolean awaitingDrain;

    public boolean drainComplete;
}
