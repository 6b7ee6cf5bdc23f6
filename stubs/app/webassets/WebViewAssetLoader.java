// Stand-in for androidx.webkit's WebViewAssetLoader (mounts = its path matchers, tried in order).
package app.webassets;

import app.assetpaths.PathMatcher;

import java.util.ArrayList;
import java.util.List;

public class WebViewAssetLoader {
    public List<PathMatcher> mounts = new ArrayList<>();
}
