// Stand-in for the media library's audio renderer event dispatcher (AudioRendererEventListener.EventDispatcher).
package app.audio;

public final class AudioEventDispatcher {

    public AudioListener listener;
}
