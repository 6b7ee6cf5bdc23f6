/*
 * Every broadcast, whatever its action, posts the bridge's connectRequest on its host Handler, so
 * the rescan runs on that handler's thread and not inside onReceive. host must be a Handler and
 * connectRequest a Runnable.
 */
package com.google.android.gms.internal.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.playback2.ConnectBridge;

/** Kind 2: a package was added, changed or removed, so the route providers are scanned again. */
public final class PackageChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final ConnectBridge bridge;

    public PackageChangeReceiver(int kind, ConnectBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ((Handler) this.bridge.host).post((Runnable) this.bridge.connectRequest);
    }
}
