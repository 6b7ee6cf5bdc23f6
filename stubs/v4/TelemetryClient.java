// Stand-in for the Play services telemetry client (a GmsClient).
package v4;

public final class TelemetryClient extends com.google.android.gms.common.internal.BaseGmsClient {

    public TelemetryClient(TelemetryBinderProxy service) {
        super(service);
    }
}
