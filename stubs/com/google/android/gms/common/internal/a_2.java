// Stand-in for the Play services connected client base (BaseGmsClient): hands out its service proxy.
package com.google.android.gms.common.internal;

import android.os.IInterface;

public class a_2 {

    public final IInterface service;

    public a_2(IInterface service) {
        this.service = service;
    }

    public IInterface j() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }
}
