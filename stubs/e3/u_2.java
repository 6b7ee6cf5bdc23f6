// Stand-in for androidx.webkit's WebViewAssetLoader under its compiled name (the same loader as AssetMounts).
package e3;

import app.webassets.AssetMounts;

public final class u_2 extends AssetMounts {
}
