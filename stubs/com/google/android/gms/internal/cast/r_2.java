// Stand-in for a Cast framework internal dependency the cast context holds (passed on to the analytics logger).
package com.google.android.gms.internal.cast;

public final class r_2 {
}
