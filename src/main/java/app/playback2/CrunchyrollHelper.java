/*
 * Takes a watch ID from a Crunchyroll watch URL and, when an etp_rt cookie exists, records the
 * playhead through a hidden WebView. The calling thread posts a WebViewLoader to the main looper
 * with a playhead script, then waits on a latch. The wait ends when the page reports back, when
 * the caller stops being active, or after 20 seconds. After the wait it reads whatever result was
 * stored and destroys the WebView. evaluateSavedState reads the page's saved-state global and
 * passes it to JsResultCallback, sharing the same latch and result holder. Calling the fetch on
 * the main thread would stall until timeout, because the posted loader could not run.
 */
package app.playback2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.gms.internal.cast.GuideSlotUtils;
import com.normerel.app.MainActivity;

import java.net.URI;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class CrunchyrollHelper {
  /**
   * Matches an optional locale segment ("en" or "pt-br"), then "watch/", a 9-character uppercase
   * ID captured as group 1, an optional slug of up to 200 characters and an optional trailing
   * slash. For example, "/en-us/watch/ABC123XYZ/some-title" yields "ABC123XYZ".
   */
  public static final Pattern WATCH_PATH_PATTERN = Pattern.compile("^/(?:[a-z]{2}(?:-[a-z]{2})?/)?watch/([A-Z0-9]{9})(?:/[^/]{0,200})?/?$");

  public static String extractWatchId(String url) {
    try {
      URI uri = URI.create(url);
      String host = uri.getHost();
      if (!isCrunchyrollSecureHost(uri.getScheme(), host, uri.getPort())) {
        return null;
      }
      if (!host.equals("www.crunchyroll.com") && !host.equals("crunchyroll.com")) {
        return null;
      }
      if (uri.getRawUserInfo() != null || uri.getPath() == null) {
        return null;
      }
      Matcher matcher = WATCH_PATH_PATTERN.matcher(uri.getPath());
      return matcher.matches() ? matcher.group(1) : null;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * URI.getPort returns -1 when the URL names no port, so the default https port is accepted
   * alongside an explicit 443.
   */
  public static boolean isCrunchyrollSecureHost(String scheme, String host, int port) {
    return "https".equals(scheme)
        && (port == -1 || port == 443)
        && host != null
        && (host.equals("crunchyroll.com") || host.endsWith(".crunchyroll.com"));
  }

  /**
   * Returns -1 on every failure or cancellation path. It returns the page's "at" value only when
   * the stored result has a 2xx status and the caller is still active.
   */
  public static long fetchCrunchyrollTimestamp(MainActivity activity, String contentUrl, long elapsedRealtime, long currentPositionMs, int durationClamp, int positionSecs, CancelCondition isActive) {
    String watchId = extractWatchId(contentUrl);
    if (watchId != null) {
      final String id = watchId;
      final long elapsed = elapsedRealtime;
      final long positionMs = currentPositionMs;
      final int clamp = durationClamp;
      final int secs = positionSecs;
      String etpRt;
      try {
        CookieManager cookieManager = CookieManager.getInstance();
        etpRt = cookieManager.getCookie("https://www.crunchyroll.com/");
      } catch (Exception e) {
        etpRt = null;
      }
      String cookieValue = HuluResumeUtils.getCookieValue(etpRt, "etp_rt");
      // An empty cookie value counts as not signed in and skips the save entirely.
      if (cookieValue.isEmpty()) {
        cookieValue = null;
      }
      if (cookieValue != null && isActive.getAsBoolean()) {
        // A negative value from resumeSeconds means there is nothing to save, so no WebView is
        // created.
        long posToSave = GuideSlotUtils.resumeSeconds(elapsed, positionMs, System.currentTimeMillis(), 8L);
        if (posToSave >= 0) {
          final PlayheadScriptSupplier js = new PlayheadScriptSupplier(id, elapsed, positionMs, clamp, secs);
          JSONObject result = null;
          if (Set.of("__channelloomCrunchyrollSave", "__channelloomDiscovery").contains("__channelloomCrunchyrollSave")) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final CountDownLatch latch = new CountDownLatch(1);
            // Single-element arrays let the posted main-thread runnables hand the result and the
            // WebView back to this waiting thread.
            final JSONObject[] resultHolder = new JSONObject[1];
            final boolean[] loadDone = {false};
            final WebView[] webViewHolder = new WebView[1];
            android.content.Context context = activity.getApplicationContext();

            handler.post(new WebViewLoader(latch, isActive, context, webViewHolder, loadDone, js, handler, resultHolder));

            // Wait up to 20 s for the page to report, as long as the caller is still active.
            try {
              long timeoutAt = SystemClock.elapsedRealtime() + 20000;
              while (latch.getCount() != 0 && isActive.getAsBoolean() && SystemClock.elapsedRealtime() < timeoutAt) {
                // Polling in 200 ms steps lets a change in isActive end the wait promptly, rather
                // than only when the latch is released.
                latch.await(200, java.util.concurrent.TimeUnit.MILLISECONDS);
              }
            } catch (InterruptedException e) {
              // Restores the interrupt flag so code further up can still see the interruption.
              Thread.currentThread().interrupt();
            }

            // Releasing the latch here makes evaluateSavedState return at once, so callbacks still
            // in flight stop retrying.
            latch.countDown();
            // WebView teardown is posted to the main looper because the WebView was created there.
            handler.post(new WebViewDestroyer(webViewHolder, 1));
            result = resultHolder[0];
          }
          // A missing result gives status 0, which is outside 2xx and leads to -1.
          int status = result != null ? result.optInt("status") : 0;
          if (isActive.getAsBoolean()) {
            if (System.currentTimeMillis() >= currentPositionMs) {
              return -1;
            }
            if (status >= 200 && status < 300) {
              return result.optLong("at", -1);
            }
          }
        }
      }
    }
    return -1;
  }

  /**
   * Does nothing once the latch is released. If the caller is no longer active, it releases the
   * latch itself so the waiting thread stops. A page without the global reports the JSON text
   * "null".
   */
  public static void evaluateSavedState(Handler handler, WebView webView, CancelCondition isActive, CountDownLatch latch, JSONObject[] resultHolder) {
    if (latch.getCount() == 0L) {
      return;
    }
    if (!isActive.getAsBoolean()) {
      latch.countDown();
      return;
    }
    String JS_SAVED_STATE = "JSON.stringify(window.__channelloomCrunchyrollSave||null)";
    webView.evaluateJavascript(JS_SAVED_STATE, new JsResultCallback(1, handler, webView, latch, isActive, resultHolder));
  }
}
