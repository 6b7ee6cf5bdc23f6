// Stand-in for the Cast analytics session: holds the builder of its current event.
package com.google.android.gms.internal.cast;

public final class o5_2 {

    public Events g;

    public static final class Events {

        public b_2 n() {
            return null;
        }
    }
}
