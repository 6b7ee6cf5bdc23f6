// Stand-in for the Cast analytics queue-item event.
package com.google.android.gms.internal.cast;

public final class o0_2 {

    public String f;

    public o0_2(n0_2 item) {
    }
}
