// Stand-in for the media library's audio sink routing-change listener (DefaultAudioSink.OnRoutingChangedListenerApi24).
package app.audio;

public final class RoutingCallback {

    public AudioOutput sink;
}
