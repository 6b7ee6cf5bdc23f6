// Stand-in for the media library's codec adapter factory made from a context (DefaultMediaCodecAdapterFactory).
package d0;

import android.content.Context;

public final class DefaultMediaCodecAdapterFactory {

    public DefaultMediaCodecAdapterFactory(Context context) {
    }
}
