// Stand-in for androidx.webkit's WebViewAssetLoader.PathMatcher as the builder makes it: the default appassets domain over https.
package n3;

import app.assetpaths.PathMatcher;
import app.playback2.PathHandler;

public final class DefaultPathMatcher extends PathMatcher {

    public DefaultPathMatcher(String path, PathHandler handler) {
        super("appassets.androidplatform.net", path, handler);
    }
}
