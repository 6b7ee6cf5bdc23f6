// Stand-in for the Cast analytics logger (CastAnalytics): the settings the app configures on it.
package com.google.android.gms.internal.cast;

import android.content.Context;

public final class c2_2 {

    public static boolean k;

    public m0_2 h;

    public int i;

    public d3.h_2 g;

    public long e;

    public c2_2(Context context, n4.GoogleApi api, j4.SessionManager sessionManager, j0_2 component, r_2 dependency) {
    }
}
