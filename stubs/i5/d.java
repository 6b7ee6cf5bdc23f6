// Stand-in for the Play services common-service client (a GmsClient).
package i5;

public final class d extends com.google.android.gms.common.internal.BaseGmsClient {

    public d(ServiceBinderProxy service) {
        super(service);
    }
}
