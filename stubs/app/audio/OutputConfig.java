// Stand-in for the media library's audio sink output configuration (DefaultAudioSink.Configuration).
package app.audio;

public final class OutputConfig {

    public int frameSize;

    public AudioTrackConfig trackConfig;
}
