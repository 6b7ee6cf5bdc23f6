/*
 * Asks a hidden WebView on the main thread for an Apple TV playback position and hands the answer
 * to a waiting worker thread. getResumePosition checks the content URL, the media-user-token
 * cookie and the time slot. It then calls fetchPlaybackState, which posts a WebViewLoader and
 * blocks on a one-count latch until a result arrives, the caller stops wanting it, or 30 seconds
 * pass. evaluateState reads the page's state object through evaluateJavascript, and parseState
 * turns that reply into a JSON object. The latch, the result array and the WebView holder are
 * shared between the waiting thread and the main-thread callbacks.
 */
package app.playback2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.normerel.app.MainActivity;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppleTvPlayback {
    /**
     * Matches paths such as /us/episode/some-title/umc.cmc.0123456789. Group 1 is the kind, and
     * group 2 is the content id, which ends in 10 to 40 lowercase letters or digits.
     */
    public static final Pattern episodePattern = Pattern.compile("^/us/(episode|movie)/[^/]{1,200}/(umc\\.cmc\\.[a-z0-9]{10,40})/?$");
    private static final Pattern showPattern = Pattern.compile("^/us/show/[^/]{1,200}/(umc\\.cmc\\.[a-z0-9]{10,40})/?$");

    public static boolean isAppleHost(String scheme, String host, int port) {
        return "https".equals(scheme) && port == -1 && host != null && (host.equals("apple.com") || host.endsWith(".apple.com"));
    }

    public static String readCookies() {
        // Any exception from CookieManager yields null, the same value getCookie gives when no
        // cookies are stored.
        try {
            return CookieManager.getInstance().getCookie("https://tv.apple.com/");
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject fetchPlaybackState(Context context, Supplier tokenSupplier, BooleanSupplier cancelCheck) {
        Context appContext = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        final CountDownLatch latch = new CountDownLatch(1);
        // One-element arrays let the main-thread callbacks store values that this thread reads
        // after the latch opens.
        final JSONObject[] result = new JSONObject[1];

        final boolean[] readySent = { false };
        final WebView[] webViewHolder = new WebView[1];

        handler.post(new WebViewLoader(cancelCheck, latch, appContext, webViewHolder, readySent, tokenSupplier, handler, result));
        try {
            long timeoutAt = SystemClock.elapsedRealtime() + 30000;
            // A true answer from cancelCheck means the result is still wanted. The 200 ms wake-up
            // lets a false answer or the 30 s deadline end the wait even if the latch never counts
            // down.
            while (latch.getCount() != 0 && cancelCheck.getAsBoolean() && SystemClock.elapsedRealtime() < timeoutAt) {
                latch.await(200, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Opening the latch here makes evaluateState ignore any reply that comes after a timeout,
        // a cancel or an interrupt.
        latch.countDown();
        // The WebView is torn down on the main thread whatever the outcome of the wait.
        handler.post(new WebViewDestroyer(webViewHolder, 0));
        // A result that arrived is still dropped if the caller stopped wanting it during the wait.
        return cancelCheck.getAsBoolean() ? result[0] : null;
    }

    public static void evaluateState(final WebView webView, final Handler handler, final JSONObject[] result, final CountDownLatch latch, final BooleanSupplier cancelCheck) {
        if (latch.getCount() == 0) return;
        if (!cancelCheck.getAsBoolean()) {
            latch.countDown();
            return;
        }
        // The value is serialized inside the page, so the callback gets JSON text, or the text
        // null when the object is absent.
        webView.evaluateJavascript("JSON.stringify(window.__channelloomApple||null)", new JsResultCallback(0, handler, webView, latch, cancelCheck, result));
    }

    public static long getResumePosition(MainActivity activity, String contentUrl, long startTime, long endTime, CancelCondition cancelCheck) {
        String[] pathParts = parseContentPath(contentUrl);
        // All four gates must hold before any WebView is started; if one fails the method returns
        // -1 at once.
        if (cancelCheck.getAsBoolean()
                && !HuluResumeUtils.getCookieValue(readCookies(), "media-user-token").isEmpty()
                && pathParts != null
                && com.google.android.gms.internal.cast.GuideSlotUtils.resumeSeconds(startTime, endTime, System.currentTimeMillis(), 12L) >= 0L) {

            JSONObject playbackState = fetchPlaybackState(activity, new ApplePlaybackScript(startTime, endTime, pathParts), cancelCheck);
            // A missing state counts as status 0, which fails the 2xx test below.
            int state = playbackState == null ? 0 : playbackState.optInt("status");
            // Example: status 204 before endTime returns the position, or -1 if the key is
            // missing. Status 404, or a slot that has already ended, returns -1.
            if (cancelCheck.getAsBoolean() && System.currentTimeMillis() < endTime && state >= 200 && state <= 299) {
                return playbackState.optLong("position", -1L);
            }
        }
        return -1L;
    }

    public static JSONObject parseState(String state) {
        try {
            if (state == null || state.equals("null")) return null;
            // evaluateJavascript reports a string result as a quoted JSON string. Wrapping it in
            // an array and reading element 0 removes one level of quoting, turning "\"{...}\""
            // into {...}.
            if (state.startsWith("\"")) state = new JSONArray("[" + state + "]").getString(0);
            JSONObject jsonState = new JSONObject(state);
            // Only a state of done counts as finished, and any other state gives null. Malformed
            // text gives an empty object instead.
            if ("done".equals(jsonState.optString("state"))) return jsonState;
            return null;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String[] parseContentPath(String url) {
        try {
            URI uri = URI.create(url);
            // Both forms of user info must be absent, and the host must be exactly tv.apple.com.
            if (uri.getUserInfo() == null && isAppleHost(uri.getScheme(), uri.getHost(), uri.getPort()) && "tv.apple.com".equals(uri.getHost()) && uri.getRawUserInfo() == null && uri.getPath() != null) {
                Matcher matcher = episodePattern.matcher(uri.getPath());
                if (matcher.matches()) return new String[]{"episode".equals(matcher.group(1)) ? "episodes" : "movies", matcher.group(2)};
            }
        } catch (Exception e) {}
        return null;
    }
}
