// Stand-in for the media library's default renderers factory (DefaultRenderersFactory): context, codec selector, extension renderer mode.
package a3;

import android.content.Context;

public final class h0_2 {

    public Context h;

    public d0.k_2 i;

    public int g;

    public h0_2(int kind) {
    }
}
