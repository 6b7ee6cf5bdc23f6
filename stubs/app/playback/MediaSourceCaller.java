// Stand-in for the media library's media source caller (MediaSource.MediaSourceCaller).
package app.playback;

public interface MediaSourceCaller {
}
