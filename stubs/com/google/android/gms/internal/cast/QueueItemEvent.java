// Stand-in for the Cast analytics queue-item event.
package com.google.android.gms.internal.cast;

public final class QueueItemEvent {

    public String f;

    public QueueItemEvent(QueueItemMessage item) {
    }
}
