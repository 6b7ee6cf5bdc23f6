// Stand-in for the media library's audio track configuration reported to renderer listeners (AudioSink.AudioTrackConfig).
package d1;

public final class AudioTrackConfig {
}
