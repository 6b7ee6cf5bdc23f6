// Stand-in for the Play services telemetry client (a GmsClient).
package v4;

public final class c_2 extends com.google.android.gms.common.internal.BaseGmsClient {

    public c_2(a_2 service) {
        super(service);
    }
}
