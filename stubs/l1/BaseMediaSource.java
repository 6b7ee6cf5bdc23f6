// Stand-in for the media library's media source base (BaseMediaSource).
package l1;

public abstract class BaseMediaSource {
}
