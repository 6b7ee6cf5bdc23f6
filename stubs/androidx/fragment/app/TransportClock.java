// Stand-in for the data transport's clocks: kind 6 is the uptime clock, kind 7 the wall clock.
package androidx.fragment.app;

public final class TransportClock {

    public TransportClock(int kind) {
    }
}
