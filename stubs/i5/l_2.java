// Stand-in for the Play services common-service binder proxy.
package i5;

import android.os.IBinder;

public final class l_2 extends com.google.android.gms.internal.cast.a_2 {

    public l_2(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.ICommonService");
    }
}
