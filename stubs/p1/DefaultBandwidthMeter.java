// Stand-in for the media library's default bandwidth meter (DefaultBandwidthMeter) with its listener dispatcher.
package p1;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DefaultBandwidthMeter implements BandwidthMeter {

    public final EventDispatcher c = new EventDispatcher();

    // Stand-in for BandwidthMeter.EventListener.EventDispatcher: h holds the listener entries.
    public static final class EventDispatcher {

        public final CopyOnWriteArrayList<HandlerAndListener> h = new CopyOnWriteArrayList<>();
    }
}
