// Stand-in for the Cast analytics consent timer.
package com.google.android.gms.internal.cast;

import android.content.Context;

public final class m0_2 {

    public m0_2(Context context, long timeoutSeconds) {
    }
}
