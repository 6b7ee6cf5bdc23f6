// Stand-in for the Cast analytics consent timer: the context and the consent timeout in seconds.
package com.google.android.gms.internal.cast;

import android.content.Context;

public final class m0_2 {

    public final Context context;

    public final long timeoutSeconds;

    public m0_2(Context context, long timeoutSeconds) {
        this.context = context;
        this.timeoutSeconds = timeoutSeconds;
    }
}
