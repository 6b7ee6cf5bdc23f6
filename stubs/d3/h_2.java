// Stand-in for a merged library helper: kind 13 is the Play-services data transport; as a renderer or player field it holds the device-id listener and its context.
package d3;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.function.IntConsumer;

public final class h_2 {

    public WeakReference<Context> h;

    public IntConsumer i;

    public h_2(s3.TransportContext transportContext, p3.Encoding encoding, s3.TransportRuntime transportRuntime, int kind) {
    }

    public void j(int audioSessionId) {
    }
}
