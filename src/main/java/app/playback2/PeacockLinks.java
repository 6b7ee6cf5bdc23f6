/*
 * Classifies and canonicalises Peacock web URLs and runs one bookmark attempt for a title.
 * runBookmark checks the stored connected flag and the link, then loads a script from assets. It
 * posts a loader to the main looper and waits on a latch that it shares with pollBookmarkState,
 * while the main-thread side fills the status, duration and fallback result through atomics. Each
 * outcome of an attempt passes through saveOutcome, which writes it to the "peacock-resume"
 * preferences only while the active check still holds.
 */
package app.playback2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import com.normerel.app.MainActivity;

import util.TextHelpers;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

public abstract class PeacockLinks {
  /**
   * Group 1 is the show slug and group 2 a 6 to 25 digit id. The trailing "(?:/|$)" lets more path
   * segments follow, because canonicalUrl uses find here.
   */
  public static final Pattern tvPathPattern =
      Pattern.compile(
          "^/(?:watch/asset|watch-online)/tv/([a-z0-9-]{1,120})/([0-9]{6,25})(?:/|$)");
  public static final Pattern moviePathPattern =
      Pattern.compile(
          "^/watch/asset/movies/[a-z0-9-]{1,120}/"
              + "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}/?$");
  /**
   * Group 1 captures the trailing UUID after one to eight intermediate segments.
   */
  public static final Pattern assetPathPattern =
      Pattern.compile("^/(?:watch/asset|watch-online|watch/playback/vod)/"
          + "(?:[A-Za-z0-9_-]{1,120}/){1,8}("
          + "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"
          + ")/?$");

  /**
   * The path must be /signin, /sign-in or /login, optionally followed by more segments. Malformed
   * input makes URI.create throw, which yields false.
   */
  public static boolean isSignInUrl(String url) {
    try {
      var uri = URI.create(url);
      var path = uri.getPath();
      return isSecurePeacockHost(uri.getScheme(), uri.getHost(), uri.getPort())
          && uri.getRawUserInfo() == null
          && path != null
          && path.matches("/(?:signin|sign-in|login)(?:/.*)?");
    } catch (Exception unused) {
      return false;
    }
  }

  public static boolean isWatchUrl(String url) {
    try {
      var uri = URI.create(url);
      return isSecurePeacockHost(uri.getScheme(), uri.getHost(), uri.getPort())
          && uri.getRawUserInfo() == null
          && uri.getPath() != null
          && uri.getPath().startsWith("/watch/");
    } catch (Exception unused) {
      return false;
    }
  }

  public static String canonicalUrl(String value) {
    try {
      var uri = URI.create(value);
      var host = uri.getHost();
      if (!isSecurePeacockHost(uri.getScheme(), host, uri.getPort())
          || (!host.equals("www.peacocktv.com") && !host.equals("peacocktv.com"))
          || uri.getRawUserInfo() != null
          || uri.getPath() == null) return null;
      var matcher = tvPathPattern.matcher(uri.getPath());
      if (matcher.find())
        return "https://www.peacocktv.com/watch/asset/tv/"
            + matcher.group(1)
            + "/"
            + matcher.group(2);
      var movieMatcher =
          moviePathPattern.matcher(uri.getPath().toLowerCase(java.util.Locale.US));
      return movieMatcher.matches()
          ? "https://www.peacocktv.com" + movieMatcher.group(0).replaceAll("/$", "")
          : null;
    } catch (Exception unused) {
      return null;
    }
  }

  /**
   * Because the path is lowercased before matching, an uppercase UUID comes back in lowercase.
   */
  public static String extractAssetId(String value) {
    try {
      var uri = URI.create(value);
      var host = uri.getHost();
      if (!isSecurePeacockHost(uri.getScheme(), host, uri.getPort())
          || (!host.equals("www.peacocktv.com") && !host.equals("peacocktv.com"))
          || uri.getRawUserInfo() != null
          || uri.getPath() == null) return null;
      var matcher =
          assetPathPattern.matcher(uri.getPath().toLowerCase(java.util.Locale.US));
      return matcher.matches() ? matcher.group(1) : null;
    } catch (Exception unused) {
      return null;
    }
  }

  /**
   * runBookmark passes the duration and the HTTP status in the second and third positions, so -1
   * and 0 here mean that neither is known.
   */
  public static TimedRecord newResult(PairingResult result) {
    return new TimedRecord(result, -1, 0);
  }

  /**
   * port must be -1, meaning no explicit port, so even :443 is rejected. The leading dot in the
   * suffix means a host such as xpeacocktv.com does not pass.
   */
  public static boolean isSecurePeacockHost(String scheme, String host, int port) {
    return "https".equals(scheme) && port == -1 && host != null
        && (host.equals("peacocktv.com") || host.endsWith(".peacocktv.com"));
  }

  public static void pollBookmarkState(
      Handler handler,
      WebView webView,
      ActiveCheck activeCheck,
      CountDownLatch completed,
      AtomicInteger status,
      AtomicLong position,
      AtomicReference<PairingResult> retryResult) {
    // A poll that arrives after runBookmark has released the latch does nothing. A failed active
    // check releases the latch so the waiting thread stops.
    if (completed.getCount() == 0) return;
    if (!activeCheck.getAsBoolean()) {
      completed.countDown();
      return;
    }
    // The callback receives the page's state object as JSON, or the text "null" when it is unset.
    webView.evaluateJavascript(
        "JSON.stringify(window.__channelloomPeacock||null)",
        new PeacockStateCallback(
            handler, webView, activeCheck, completed, status, position, retryResult));
  }

  public static TimedRecord runBookmark(
      MainActivity activity,
      String url,
      long position,
      long effectiveStartMs,
      CancelCondition cancel) {
    var activeCheck = new ActiveCheck(cancel, effectiveStartMs);
    var assetId = extractAssetId(url);
    if (!activeCheck.getAsBoolean()) return newResult(PairingResult.CANCELLED);
    // Without the connected flag, no WebView is created.
    if (!activity.getSharedPreferences("peacock-resume", Context.MODE_PRIVATE)
        .getBoolean("connected", false))
      return saveOutcome(activity, newResult(PairingResult.SIGN_IN_REQUIRED), activeCheck);
    // A negative result from resumeSeconds counts as an invalid link, the same as a URL that has
    // no asset id.
    if (assetId == null
        || com.google.android.gms.internal.cast.GuideSlotUtils.resumeSeconds(
                position, effectiveStartMs, System.currentTimeMillis(), 12)
            < 0)
      return saveOutcome(activity, newResult(PairingResult.INVALID_LINK), activeCheck);
    String script;
    try (var input = activity.getAssets().open("peacock-bookmark.js")) {
      // Any failure while opening or reading the script, within the 32,000 byte limit passed,
      // gives REQUEST_FAILED.
      script = new String(TextHelpers.readLimited(input, 32_000), StandardCharsets.UTF_8);
    } catch (Exception unused) {
      return saveOutcome(activity, newResult(PairingResult.REQUEST_FAILED), activeCheck);
    }
    var context = activity.getApplicationContext();
    var handler = new Handler(Looper.getMainLooper());
    var completed = new CountDownLatch(1);
    var status = new AtomicInteger(-1);
    var durationMs = new AtomicLong(-1);
    // TIMED_OUT is reported when no status arrives and the main-thread side sets no other result.
    var retryResult = new AtomicReference<>(PairingResult.TIMED_OUT);
    // These single-element arrays let main-thread tasks store the created WebView and the server
    // duration.
    var webViews = new WebView[1];
    long[] serverDurationMs = {-1};
    handler.post(new PeacockWebViewLoader(
        activeCheck,
        completed,
        context,
        webViews,
        retryResult,
        serverDurationMs,
        position,
        effectiveStartMs,
        script,
        assetId,
        handler,
        status,
        durationMs));
    try {
      // Waits in 200 ms slices for at most 30 s of elapsed realtime. The active check is tested
      // again after each slice.
      var deadline = SystemClock.elapsedRealtime() + 30_000;
      while (completed.getCount() != 0
          && activeCheck.getAsBoolean()
          && SystemClock.elapsedRealtime() < deadline)
        completed.await(200, TimeUnit.MILLISECONDS);
    } catch (InterruptedException unused) {
      // Restores the interrupt flag and reports the attempt as cancelled.
      Thread.currentThread().interrupt();
      retryResult.set(PairingResult.CANCELLED);
    }
    // Releasing the latch even after success makes any later poll return at once.
    completed.countDown();
    handler.post(new WebViewDestroyer(webViews, 4));
    var number = status.get();
    // A status that was never set (-1) or is 0 returns the fallback result with no duration.
    if (number <= 0)
      return saveOutcome(activity, newResult(retryResult.get()), activeCheck);
    var elapsed = durationMs.get();
    // A status outside 100 to 599 becomes 0 and ends as REQUEST_FAILED. For example, 204 with a
    // duration of 1500000 gives ACCEPTED with 1500000. A 200 with a duration of -1 gives
    // REQUEST_FAILED, and 401 gives SIGN_IN_REQUIRED with a duration of -1.
    if (number < 100 || number > 599) number = 0;
    var result = PairingResult.REQUEST_FAILED;
    if (number >= 200 && number <= 299 && elapsed >= 0)
      result = PairingResult.ACCEPTED;
    else if (number == 401)
      result = PairingResult.SIGN_IN_REQUIRED;
    return saveOutcome(
        activity,
        new TimedRecord(result, number >= 200 && number <= 299 ? elapsed : -1, number),
        activeCheck);
  }

  /**
   * When the check has lapsed, it returns CANCELLED and writes nothing, which keeps the previous
   * stored outcome. A SIGN_IN_REQUIRED outcome also clears connected, so later runBookmark calls
   * stop before creating a WebView.
   */
  public static TimedRecord saveOutcome(
      Context context, TimedRecord result, ActiveCheck activeCheck) {
    if (!activeCheck.getAsBoolean())
      return newResult(PairingResult.CANCELLED);
    var outcome = (PairingResult) result.source;
    var http = result.index;
    var edito = context.getSharedPreferences("peacock-resume", Context.MODE_PRIVATE)
        .edit()
        .putString("last-outcome", outcome.name())
        .putInt("last-http-status", http)
        .putLong("last-at", System.currentTimeMillis());
    if (outcome == PairingResult.SIGN_IN_REQUIRED)
      edito.putBoolean("connected", false);
    edito.apply();
    Log.i("ExampleTvPeacock", "outcome=" + outcome.name() + " http=" + http);
    return result;
  }

  public static void setConnected(Context context, boolean connected) {
    context.getSharedPreferences("peacock-resume", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("connected", connected)
        .apply();
  }
}
