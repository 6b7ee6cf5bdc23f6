// Stand-in for the Cast internal per-process analytics tracker singleton.
package com.google.android.gms.internal.cast;

public final class y4_2 {

    public static y4_2 a;
}
