// Stand-in for the media library's bandwidth meter listener entry (BandwidthMeter.EventListener.EventDispatcher.HandlerAndListener).
package p1;

public final class HandlerAndListener {

    public Object b;

    public boolean c;
}
