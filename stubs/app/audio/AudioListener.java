// Stand-in for the media library's audio renderer event listener (AudioRendererEventListener).
package app.audio;

public interface AudioListener {
}
