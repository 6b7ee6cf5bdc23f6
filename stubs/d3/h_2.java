// Stand-in for a merged library helper: kind 13 is the Play-services data transport; as a renderer or player field it holds the device-id listener and its context.
package d3;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.function.IntConsumer;

public final class h_2 {

    public WeakReference<Context> h;

    public IntConsumer i;

    public h_2(s3.i_2 transportContext, p3.b_2 encoding, s3.n_2 transportRuntime, int kind) {
    }

    public void j(int audioSessionId) {
    }
}
