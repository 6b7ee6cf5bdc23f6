package com.normerel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the system installer's answer to the app update that a1.c_2 kind 7 committed. */
public final class UpdateReceiver extends BroadcastReceiver {
  @Override public final void onReceive(Context context, Intent intent) {
    if (a1.c_2.updating != null) a1.c_2.updating.installed(intent);
  }
}
