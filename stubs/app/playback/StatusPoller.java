// Stand-in for the media library's media source caller (MediaSource.MediaSourceCaller); not app.playback2.StatusPoller.
package app.playback;

public interface StatusPoller {
}
