// Stand-in for the Play-services data transport context (TransportContext), built from a backend name and its extras.
package s3;

import android.support.v4.media.session.s_2;

public final class TransportContext {

    /**
     * Both arguments are dropped, while the library's context keeps the backend name and extras.
     */
    public TransportContext(String backendName, byte[] extras) {
    }

    public static s_2 a() {
        return new s_2(null, null, null, 0);
    }
}
