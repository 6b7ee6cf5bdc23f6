/*
 * Ignores the value a script returned. Once it arrives, asks the Paramount activity for profile
 * state for the stored request id, with a deadline 10 seconds ahead on the monotonic
 * elapsed-realtime clock.
 */
package app.playback2;

import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.normerel.app.ParamountConnectActivity;

public final class ParamountResultCallback implements ValueCallback {
  public final ParamountConnectActivity activity;
  public final int requestId;

  public ParamountResultCallback(ParamountConnectActivity activity, int requestId) {
    this.activity = activity;
    this.requestId = requestId;
  }

  @Override
  public final void onReceiveValue(Object value) {
    long t = SystemClock.elapsedRealtime() + 10000L;
    this.activity.requestProfileState(this.requestId, t);
  }
}
