// Stand-in for the Cast analytics media-status message.
package com.google.android.gms.internal.cast;

import castinfo.StatusSnapshot;

public final class m4_2 {

    public int a;

    public String c;

    public m4_2(StatusSnapshot snapshot) {
    }
}
