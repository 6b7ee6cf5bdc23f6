// Stand-in for the media library's player listener event lambda (a Player.Listener call chosen by kind).
package app.events;

import playerutil.ListenerEvent;

public final class Notification implements ListenerEvent {

    public Notification(int kind) {
    }

    /**
     * Calls no listener method here.
     */
    @Override
    public void invoke(Object listener) {
    }
}
