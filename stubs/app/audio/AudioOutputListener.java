// Stand-in for the media library's audio sink listener (AudioSink.Listener).
package app.audio;

public interface AudioOutputListener {

    void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onTrackReleased(AudioTrackConfig config);

    void onOffloadBufferFull();

    void onRoutingChanged();
}
