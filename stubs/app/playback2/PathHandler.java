// Stand-in for androidx.webkit's WebViewAssetLoader.PathHandler: the context whose assets and files a mount serves.
package app.playback2;

import android.content.Context;

public class PathHandler {
    public final Context context;

    public PathHandler(Context context) {
        this.context = context;
    }
}
