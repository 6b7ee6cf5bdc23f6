// Stand-in for the Play services common-service binder proxy.
package i5;

import android.os.IBinder;

public final class ServiceBinderProxy extends com.google.android.gms.internal.cast.BinderProxy {

    public ServiceBinderProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.ICommonService");
    }
}
