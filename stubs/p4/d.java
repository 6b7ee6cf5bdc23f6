// Stand-in for the Play services availability check (GoogleApiAvailability): Play services are not present here.
package p4;

import android.content.Context;

public final class d {

    public static final d d = new d();

    public int b(Context context, int minApkVersion) {
        return 1;
    }
}
