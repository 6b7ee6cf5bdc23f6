// Stand-in for the Play services common-service client (a GmsClient).
package i5;

public final class d extends com.google.android.gms.common.internal.a_2 {

    public d(l_2 service) {
        super(service);
    }
}
