// Stand-in for the media library's media source base (MediaSource / BaseMediaSource).
package app.source;

public abstract class BaseSource {
}
