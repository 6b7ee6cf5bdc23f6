// Stand-in for the media library's player builder (ExoPlayer.Builder): d media source factory supplier, f load control supplier, z build called.
package app.playback;

import android.content.Context;

public final class ExoPlayerBuilder {

    public b1.BuilderSupplier d;

    public b1.BuilderSupplier f;

    public boolean z;

    public ExoPlayerBuilder(Context a, a3.DefaultRenderersFactory c) {
    }
}
