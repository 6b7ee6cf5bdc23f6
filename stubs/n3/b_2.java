// Stand-in for androidx.webkit's WebViewAssetLoader.PathMatcher as the builder makes it: the default appassets domain over https.
package n3;

import app.assetpaths.PathMatcher;
import app.playback2.PathHandler;

public final class b_2 extends PathMatcher {

    public b_2(String path, PathHandler handler) {
        super("appassets.androidplatform.net", path, handler);
    }
}
