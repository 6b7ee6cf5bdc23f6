// Stand-in for a merged library class: the data transport runtime parts (context and two clocks, kind 17) and the transport context builder.
package android.support.v4.media.session;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.TransportClock;

public final class s_2 {

    public String h;

    public byte[] i_3;

    public Object j;

    public s_2(Context context, TransportClock eventClock, TransportClock uptimeClock, int kind) {
    }

    public static void l(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(s_2.class.getClassLoader());
        }
    }

    /**
     * Only backendName is checked; the data transport library's builder also requires a priority.
     */
    public s3.TransportContext e() {
        if (h == null) {
            throw new IllegalStateException("Missing required properties: backendName");
        }
        return new s3.TransportContext(h, i_3);
    }
}
