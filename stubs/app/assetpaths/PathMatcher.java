// Stand-in for androidx.webkit's WebViewAssetLoader.PathMatcher (authority, path prefix, handler).
package app.assetpaths;

import app.playback2.PathHandler;

public class PathMatcher {
    public final String authority;
    public final String prefix;
    public final PathHandler root;

    /**
     * Takes no http-enabled flag, which androidx.webkit's PathMatcher does.
     */
    public PathMatcher(String authority, String prefix, PathHandler root) {
        if (prefix.isEmpty() || prefix.charAt(0) != '/') {
            throw new IllegalArgumentException("Path should start with a slash '/'.");
        }
        if (!prefix.endsWith("/")) {
            throw new IllegalArgumentException("Path should end with a slash '/'");
        }
        this.authority = authority;
        this.prefix = prefix;
        this.root = root;
    }
}
