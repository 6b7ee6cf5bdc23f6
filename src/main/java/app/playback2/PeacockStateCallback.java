/*
 * Handles one poll result from a page-state script. It either settles the outcome into the shared
 * status, position and result holders and releases the latch, or it schedules another poll through
 * PlaybackStateRetry. The latch and the atomics are shared with the waiter and with every retry,
 * so the latch count decides whether a result still matters.
 */
package app.playback2;

import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

// Parses the page state returned by evaluateJavascript; a JSON string result is unwrapped once.
public final class PeacockStateCallback implements ValueCallback {
  public final Handler handler;
  public final WebView webView;
  public final ActiveCheck ready;
  public final CountDownLatch latch;
  /**
   * status receives 0 or a code from 100 to 599, position receives whole seconds or -1, and result
   * receives a PairingResult only on failure.
   */
  public final AtomicInteger status;
  public final AtomicLong position;
  public final AtomicReference result;

  public PeacockStateCallback(
      Handler handler,
      WebView webView,
      ActiveCheck ready,
      CountDownLatch latch,
      AtomicInteger status,
      AtomicLong position,
      AtomicReference result) {
    this.latch = latch;
    this.ready = ready;
    this.status = status;
    this.position = position;
    this.result = result;
    this.handler = handler;
    this.webView = webView;
  }

  @Override
  public final void onReceiveValue(Object value) {
    // evaluateJavascript delivers the script result as JSON text, so a returned string arrives
    // quoted and escaped.
    String encoded = (String) value;
    // Once the latch is released, or when ready is false, the value only counts down and no retry
    // is scheduled.
    if (latch.getCount() == 0 || !ready.getAsBoolean()) {
      latch.countDown();
      return;
    }
    // -1 means the page is not done yet, which schedules a retry below.
    int parsedStatus = -1;
    try {
      // A null value or the text null leaves parsedStatus at -1, so the page is polled again.
      if (encoded != null && !encoded.equals("null")) {
        String payload = encoded;
        if (payload.startsWith("\"")) {
          // Wrapping the value in an array decodes a JSON string literal, e.g.
          // "\"{\\\"state\\\":\\\"done\\\"}\"" becomes {"state":"done"}.
          payload = new JSONArray("[" + payload + "]").getString(0);
        }
        JSONObject state = new JSONObject(payload);
        // Any state other than done, including a missing state, also leaves -1 and retries.
        if ("done".equals(state.optString("state"))) {
          int code = state.optInt("status", 0);
          // A status outside 100–599, or a missing status, becomes 0, which is treated as failure.
          parsedStatus = code >= 100 && code <= 599 ? code : 0;
        }
      }
    } catch (Exception ignored) {
      // An unparsable payload counts as done with status 0, so it is never retried.
      parsedStatus = 0;
    }
    if (parsedStatus >= 0) {
      status.set(parsedStatus);
      // The position must be a whole number of seconds from 0 to 86,400, e.g. 12.0 gives 12 while
      // 12.5 or -3 gives -1.
      long parsedPosition = -1;
      try {
        // The raw value is decoded again here. If the parse above failed, this one fails too, and
        // position becomes -1.
        String positionPayload = encoded.startsWith("\"") ? new JSONArray("[" + encoded + "]").getString(0) : encoded;
        Object seconds = new JSONObject(positionPayload).opt("position");
        if (seconds instanceof Number) {
          double positionSeconds = ((Number) seconds).doubleValue();
          if (Double.isFinite(positionSeconds) && positionSeconds >= 0 && positionSeconds <= 86_400 && positionSeconds == Math.floor(positionSeconds)) {
            parsedPosition = (long) positionSeconds;
          }
        }
      } catch (Exception ignored) {
        parsedPosition = -1;
      }
      position.set(parsedPosition);
      // The result is set only on failure and is left untouched on success.
      if (parsedStatus == 0) {
        PairingResult pairingResult = PairingResult.REQUEST_FAILED;
        try {
          String failure = encoded.startsWith("\"") ? new JSONArray("[" + encoded + "]").getString(0) : encoded;
          failure = new JSONObject(failure).optString("error");
          // Any other or missing error keeps REQUEST_FAILED.
          if ("slot_ended".equals(failure)) {
            pairingResult = PairingResult.SLOT_ENDED;
          } else if ("profile_required".equals(failure)) {
            pairingResult = PairingResult.SIGN_IN_REQUIRED;
          } else if ("timeout".equals(failure)
              || "profile_timeout".equals(failure)
              || "no_worker".equals(failure)) {
            pairingResult = PairingResult.TIMED_OUT;
          }
        } catch (Exception ignored) {
          pairingResult = PairingResult.REQUEST_FAILED;
        }
        result.set(pairingResult);
      }
      // Status, position and result are all set before the countdown, so a waiter sees them after
      // await.
      latch.countDown();
      return;
    }
    // The state is polled again every 300 ms until it is done or polling is stopped.
    handler.postDelayed(
        new PlaybackStateRetry(handler, webView, ready, latch, status, position, result),
        300);
  }
}
