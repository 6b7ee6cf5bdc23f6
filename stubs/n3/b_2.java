// Stand-in for androidx.webkit's WebViewAssetLoader.PathMatcher as the builder makes it: the default appassets domain over https.
package n3;

import app.assetpaths.AssetMount;
import app.playback2.AssetRoot;

public final class b_2 extends AssetMount {

    public b_2(String path, AssetRoot handler) {
        super("appassets.androidplatform.net", path, handler);
    }
}
