// Stand-in for the Cast analytics session: holds the builder of its current event.
package com.google.android.gms.internal.cast;

public final class o5_2 {

    public final Events g = new Events();

    public static final class Events {

        public final b_2 current = new b_2();

        public b_2 n() {
            return current;
        }
    }
}
