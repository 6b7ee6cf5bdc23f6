// Stand-in for the data transport's event (EventInternal).
package events;

import java.util.HashMap;

public final class TransportEvent {

    public TransportEvent(String transportName, Integer code, EncodedData payload, Long eventMillis, Long uptimeMillis,
            HashMap autoMetadata) {
    }
}
