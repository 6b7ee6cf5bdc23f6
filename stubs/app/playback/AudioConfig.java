// Stand-in for the media library's audio configuration value handed to audio renderer listeners.
package app.playback;

public final class AudioConfig {
}
