// Stand-in for the media library's default bandwidth meter (DefaultBandwidthMeter) with its listener dispatcher.
package p1;

import java.util.concurrent.CopyOnWriteArrayList;

public final class g_2 implements d {

    public final EventDispatcher c = new EventDispatcher();

    // Stand-in for BandwidthMeter.EventListener.EventDispatcher: h holds the listener entries.
    public static final class EventDispatcher {

        public final CopyOnWriteArrayList<c_2> h = new CopyOnWriteArrayList<>();
    }
}
