// Stand-in for the Play services telemetry binder proxy.
package v4;

import android.os.IBinder;

public final class a_2 extends com.google.android.gms.internal.cast.a_2 {

    public a_2(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
