// Stand-in for the media library's player builder (ExoPlayer.Builder): d media source factory supplier, f load control supplier, z build called.
package app.playback;

import android.content.Context;

public final class o_2 {

    public b1.l_2 d;

    public b1.l_2 f;

    public boolean z;

    public o_2(Context a, a3.h0_2 c) {
    }
}
