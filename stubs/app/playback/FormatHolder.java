// Stand-in for the media library's format holder passed to sample reads (FormatHolder).
package app.playback;

public class FormatHolder {
}
