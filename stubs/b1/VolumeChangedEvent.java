// Stand-in for the player's volume-changed listener event (ListenerSet.Event with the new volume); the app's listeners take no volume callback.
package b1;

public final class VolumeChangedEvent implements playerutil.ListenerEvent {

    public VolumeChangedEvent(float a) {
    }

    @Override
    public void invoke(Object listener) {
    }
}
