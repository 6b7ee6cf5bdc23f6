// Stand-in for the Play services telemetry binder proxy.
package v4;

import android.os.IBinder;

public final class TelemetryBinderProxy extends com.google.android.gms.internal.cast.BinderProxy {

    public TelemetryBinderProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
