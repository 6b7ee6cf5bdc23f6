/*
 * Runnable whose run only reads a static value chosen by kind and has no other visible effect;
 * reading those fields can trigger initialization of their classes.
 */
package app.playback2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import java.util.Set;

public final class NoopRunnable implements Runnable {
  public final int kind;

  public NoopRunnable(int kind) {
    this.kind = kind;
  }

  private final void idle() {
  }

  @Override
  public final void run() {
    switch(kind) {
      case 0:
        Set codes = TvCastHelper.ERROR_CODES;
        break;

      case 1:
        break;

      default:
        int value = AlarmManagerSchedulerBroadcastReceiver.a;
    }

  }
}
