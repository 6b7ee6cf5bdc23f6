// Stand-in for the Play-services data transport runtime (TransportRuntime): initialised once.
package s3;

import android.content.Context;

public final class n_2 {

    private static volatile n_2 instance;

    public static void b(Context context) {
        if (instance == null) {
            synchronized (n_2.class) {
                if (instance == null) {
                    instance = new n_2();
                }
            }
        }
    }

    public static n_2 a() {
        n_2 runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }
}
