// Stand-in for the data transport's event (EventInternal): keeps the values it is built with.
package events;

import java.util.HashMap;

public final class TransportEvent {

    public final String transportName;

    public final Integer code;

    public final EncodedData payload;

    public final Long eventMillis;

    public final Long uptimeMillis;

    public final HashMap autoMetadata;

    public TransportEvent(String transportName, Integer code, EncodedData payload, Long eventMillis, Long uptimeMillis,
            HashMap autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }
}
