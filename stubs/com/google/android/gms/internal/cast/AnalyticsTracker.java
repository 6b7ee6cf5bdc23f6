// Stand-in for the Cast internal per-process analytics tracker singleton.
package com.google.android.gms.internal.cast;

public final class AnalyticsTracker {

    public static AnalyticsTracker a;
}
