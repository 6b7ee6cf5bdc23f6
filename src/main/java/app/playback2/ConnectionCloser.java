/*
 * Consumer that disconnects the HttpURLConnection passed to it; any other argument type fails with
 * ClassCastException.
 */
package app.playback2;

import java.net.HttpURLConnection;
import java.util.function.Consumer;

public final class ConnectionCloser implements Consumer {
    @Override
    public final void accept(Object connection) {
        ((HttpURLConnection) connection).disconnect();
    }
}
