// Stand-in for the Cast analytics session: holds the builder of its current event.
package com.google.android.gms.internal.cast;

public final class AnalyticsSession {

    public Events g;

    public static final class Events {

        public SessionEventBuilder n() {
            return null;
        }
    }
}
