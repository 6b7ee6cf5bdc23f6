// Stand-in for the media library's audio track configuration (AudioSink.AudioTrackConfig).
package app.audio;

public final class AudioTrackConfig {

    public int encoding = -1;

    public int bufferSize = -1;
}
