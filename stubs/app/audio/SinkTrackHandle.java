// Stand-in for the media library's audio sink track handle (one output track of DefaultAudioSink).
package app.audio;

public final class SinkTrackHandle {

    public final AudioOutput sink;

    public final ReleaseEvent config;

    public SinkTrackHandle(AudioOutput sink, ReleaseEvent config) {
        this.sink = sink;
        this.config = config;
    }
}
