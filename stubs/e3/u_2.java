// Stand-in for androidx.webkit's WebViewAssetLoader under its compiled name (the same loader as WebViewAssetLoader).
package e3;

import app.webassets.WebViewAssetLoader;

public final class u_2 extends WebViewAssetLoader {
}
