// Stand-in for the Cast analytics queue-item message.
package com.google.android.gms.internal.cast;

public final class n0_2 {

    public long b;

    public int c;

    public long d;

    public long e;

    public n0_2(String itemId) {
    }
}
