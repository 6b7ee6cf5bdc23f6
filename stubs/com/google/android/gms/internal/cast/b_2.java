// Stand-in for the Cast analytics session event builder: the current status snapshot, the session stamp and the queued item events.
package com.google.android.gms.internal.cast;

import java.util.List;

public final class b_2 {

    public m4_2 m;

    public String h;

    public List<o0_2> d;
}
