// Stand-in for androidx.webkit's WebViewAssetLoader (mounts = its path matchers, tried in order).
package app.webassets;

import app.assetpaths.AssetMount;

import java.util.ArrayList;
import java.util.List;

public class AssetMounts {
    public List<AssetMount> mounts = new ArrayList<>();
}
