// Stand-in for the Cast analytics media-status message.
package com.google.android.gms.internal.cast;

import castinfo.StatusSnapshot;

public final class MediaStatusMessage {

    public int a;

    public String c;

    public MediaStatusMessage(StatusSnapshot snapshot) {
    }
}
