// Stand-in for the media library's default renderers factory (DefaultRenderersFactory): context, codec selector, extension renderer mode.
package a3;

import android.content.Context;

public final class DefaultRenderersFactory {

    public Context h;

    public d0.DefaultMediaCodecAdapterFactory i;

    public int g;

    /**
     * kind is ignored and no field is set, unlike the library's constructor, which stores the
     * context it is given.
     */
    public DefaultRenderersFactory(int kind) {
    }
}
