// Stand-in for the Play services connected client base (BaseGmsClient); the app builds none.
package com.google.android.gms.common.internal;

import android.os.IInterface;

public class BaseGmsClient {

    public BaseGmsClient(IInterface service) {
    }

    public IInterface j() {
        return null;
    }
}
