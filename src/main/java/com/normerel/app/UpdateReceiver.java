/*
 * Forwards every broadcast to the instance held in SignInAndUpdate.updating; when none is set, the
 * answer is dropped.
 */
package com.normerel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.playback2.SignInAndUpdate;

/** Receives the system installer's answer to the app update that SignInAndUpdate kind 7 committed. */
public final class UpdateReceiver extends BroadcastReceiver {
  @Override public final void onReceive(Context context, Intent intent) {
    if (SignInAndUpdate.updating != null) SignInAndUpdate.updating.installed(intent);
  }
}
