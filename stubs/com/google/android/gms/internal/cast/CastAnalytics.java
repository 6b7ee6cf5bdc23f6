// Stand-in for the Cast analytics logger (CastAnalytics): the settings the app configures on it.
package com.google.android.gms.internal.cast;

import android.content.Context;

public final class CastAnalytics {

    public static boolean k;

    public ConsentTimer h;

    public int i;

    public d3.h_2 g;

    public long e;

    public CastAnalytics(Context context, n4.GoogleApi api, j4.SessionManager sessionManager, j0_2 component, r_2 dependency) {
    }
}
