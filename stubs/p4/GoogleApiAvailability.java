// Stand-in for the Play services availability check (GoogleApiAvailability): Play services are missing unless a test or the cast-device step (castdevice.CastDeviceHost) says otherwise.
package p4;

import android.content.Context;

public final class GoogleApiAvailability {

    public static final GoogleApiAvailability d = new GoogleApiAvailability();

    public int availability = 1;

    public int b(Context context, int minApkVersion) {
        // Ignores context and minApkVersion, unlike the library, which checks the installed Play
        // services package.
        return availability;
    }
}
