// Stand-in for androidx.webkit's WebViewAssetLoader.PathHandler: the context whose assets and files a mount serves.
package app.playback2;

import android.content.Context;

public class AssetRoot {
    public final Context context;

    public AssetRoot(Context context) {
        this.context = context;
    }
}
