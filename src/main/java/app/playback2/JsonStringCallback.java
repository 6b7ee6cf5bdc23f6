/*
 * Handles the result of a WebView script evaluation and retries until the page yields a string.
 * When decoding succeeds, the text goes into result[0] and the latch is released. Otherwise a
 * TaskRunner with the same handler, web view, script, condition and result is scheduled 300 ms
 * later. Results that arrive after the latch is released are ignored.
 */
package app.playback2;

import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;

public final class JsonStringCallback implements ValueCallback {
  public final CountDownLatch latch;
  public final String[] result;
  public final Handler handler;
  public final WebView webView;
  public final String script;
  public final BooleanSupplier condition;

  public JsonStringCallback(android.os.Handler handler, android.webkit.WebView webView, String script, CountDownLatch latch, java.util.function.BooleanSupplier condition, String[] result) {
    this.latch = latch;
    this.result = result;
    this.handler = handler;
    this.webView = webView;
    this.script = script;
    this.condition = condition;
  }

  @Override
  public final void onReceiveValue(Object value) {
    String jsonStr = (String) value;
    if (this.latch.getCount() == 0) return;
    String decoded = null;
    if (jsonStr != null) {
      try {
        // The value arrives JSON-encoded, so only a quoted string is unwrapped, by parsing it as a
        // one-element array: "\"abc\"" becomes abc. A null, number, object or JSON null leaves
        // decoded null and triggers another attempt.
        if (jsonStr.startsWith("\"")) {
          JSONArray arr = new JSONArray("[" + jsonStr + "]");
          decoded = arr.getString(0);
        }
      } catch (Exception e) {
        decoded = null;
      }
    }
    if (decoded == null) {
      this.handler.postDelayed(new TaskRunner(this.handler, this.webView, this.script, this.latch, this.condition, this.result), 300);
    } else {
      this.result[0] = decoded;
      this.latch.countDown();
    }
  }
}
