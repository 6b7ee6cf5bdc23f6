// Stand-in for the player's error listener event built from a kind (7: the release timed out).
package a3;

import java.util.concurrent.TimeoutException;

public final class PlayerErrorEvent implements playerutil.ListenerEvent {

    public PlayerErrorEvent(int kind) {
    }

    @Override
    public void invoke(Object listener) {
        if (listener instanceof app.player.PlayerListener) {
            ((app.player.PlayerListener) listener).onPlayerError(
                    new app.player.ErrorDetail("Player release timed out.", new TimeoutException(), 1003));
        }
    }
}
