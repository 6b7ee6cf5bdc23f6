// Stand-in for the Cast analytics queue-item message.
package com.google.android.gms.internal.cast;

public final class QueueItemMessage {

    public long b;

    public int c;

    public long d;

    public long e;

    public QueueItemMessage(String itemId) {
    }
}
