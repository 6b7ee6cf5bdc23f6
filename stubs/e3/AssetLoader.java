// Stand-in for androidx.webkit's WebViewAssetLoader under its compiled name (the same loader as app.webassets.WebViewAssetLoader).
package e3;

import app.webassets.WebViewAssetLoader;

public final class AssetLoader extends WebViewAssetLoader {
}
