// Stand-in for the Cast analytics consent timer.
package com.google.android.gms.internal.cast;

import android.content.Context;

public final class ConsentTimer {

    public ConsentTimer(Context context, long timeoutSeconds) {
    }
}
