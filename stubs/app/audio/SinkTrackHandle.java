// Stand-in for the media library's audio sink track handle (one output track of DefaultAudioSink).
package app.audio;

public final class SinkTrackHandle {

    public AudioOutput sink;

    public AudioTrackConfig config;
}
