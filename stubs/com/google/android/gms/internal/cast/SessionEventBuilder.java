// Stand-in for the Cast analytics session event builder: the current status snapshot, the session stamp and the queued item events.
package com.google.android.gms.internal.cast;

import java.util.List;

public final class SessionEventBuilder {

    public MediaStatusMessage m;

    public String h;

    public List<QueueItemEvent> d;
}
