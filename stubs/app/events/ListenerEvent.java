// Stand-in for the media library's analytics event lambda (an AnalyticsListener call chosen by kind).
package app.events;

public final class ListenerEvent implements playerutil.ListenerEvent {

    public ListenerEvent(int kind) {
    }

    /**
     * Calls no listener method here.
     */
    @Override
    public void invoke(Object listener) {
    }
}
