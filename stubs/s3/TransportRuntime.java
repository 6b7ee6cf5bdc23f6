// Stand-in for the Play-services data transport runtime (TransportRuntime): initialised once.
package s3;

import android.content.Context;

public final class TransportRuntime {

    private static volatile TransportRuntime instance;

    public static void b(Context context) {
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    // Built without the context, which the library's runtime is built from.
                    instance = new TransportRuntime();
                }
            }
        }
    }

    public static TransportRuntime a() {
        TransportRuntime runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }
}
