// Stand-in for the media library's bandwidth meter listener entry (BandwidthMeter.EventListener.EventDispatcher.HandlerAndListener).
package p1;

import android.os.Handler;

public final class c_2 {

    public final Handler a;

    public final Object b;

    public boolean c;

    public c_2(Handler a, Object b) {
        this.a = a;
        this.b = b;
    }
}
