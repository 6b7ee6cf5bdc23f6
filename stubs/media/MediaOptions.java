// Stand-in for the Cast media options (CastMediaOptions).
package media;

public final class MediaOptions {
}
