// Stand-in for the media library's audio sink output configuration (DefaultAudioSink.Configuration).
package app.audio;

public final class OutputConfig {

    public final int frameSize;

    public final ReleaseEvent trackConfig;

    public OutputConfig(int frameSize, ReleaseEvent trackConfig) {
        this.frameSize = frameSize;
        this.trackConfig = trackConfig;
    }
}
