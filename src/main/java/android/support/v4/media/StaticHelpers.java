/*
 * Gathers unrelated static helpers: two guarded HTTP fetchers that return a response body as a
 * string or null, string joining and logging shortcuts, protobuf size sums, argument checks, and
 * builders for fixed unmodifiable string sets. Both fetchers follow one order: check the target,
 * check for thread interruption, open a connection with fixed timeouts and no redirects, require a
 * success status, read a capped UTF-8 body, and always disconnect. The set returned by
 * receiverErrors filters which command errors the receiver socket in PostedTask sends back to a
 * peer. No state is shared, and each method stands alone.
 */
package android.support.v4.media;

import android.net.Uri;

import app.playback2.WatchSessionUtils;

import callbacks.Callback;
import callbacks.CallbackWrapper;

import com.google.android.gms.internal.cast.ProtobufSizes;

import core.NonNegativeCheck;
import core.Logger;

import host.CallbackHost;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import util.TextHelpers;

public abstract class StaticHelpers {
    // Only Peacock search and node lookups are fetched; any failure yields null.
    public static String fetchPeacock(String urlStr) {
        // Only these two URL prefixes are fetched. Any other URL returns null before a connection
        // opens.
        boolean isAllowed = urlStr.startsWith("https://web.clients.peacocktv.com/bff/search/v2?limit=100&contentFormat=longform&term=")
                || urlStr.startsWith("https://atom.peacocktv.com/adapter-calypso/v3/query/node?slug=");
        if (!isAllowed) return null;
        // An interrupted thread gets null without network work, so a caller can cancel by
        // interrupting.
        if (Thread.currentThread().isInterrupted()) return null;

        // Declared outside the try so that finally can disconnect it. It stays null when URL
        // parsing or openConnection throws, and then there is nothing to disconnect.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 6 seconds and each read up to 12 seconds. A
            // SocketTimeoutException from either reaches the catch and becomes null.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(12000);
            // Redirects are not followed. A 3xx response fails the 200 check and returns null
            // instead of reaching another host.
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            // The same fixed header set goes with both allowed endpoints. Each pair is a name
            // followed by its value, applied in order by the loop below.
            String[][] headers = {
                    {"x-skyott-activeterritory", "US"},
                    {"x-skyott-device",          "COMPUTER"},
                    {"x-skyott-language",        "en"},
                    {"x-skyott-platform",        "PC"},
                    {"x-skyott-proposition",     "NBCUOTT"},
                    {"x-skyott-provider",        "NBCU"},
                    {"x-skyott-territory",       "US"},
                    {"accept",                   "application/json"},
                    {"origin",                   "https://www.peacocktv.com"},
            };
            for (String[] header : headers) {
                conn.setRequestProperty(header[0], header[1]);
            }
            // getResponseCode sends the request and reads the status. Only exactly 200 continues,
            // so 204, 206 and every redirect also return null.
            if (conn.getResponseCode() != 200) return null;
            // try-with-resources closes the stream first, and the finally block then disconnects
            // the connection.
            try (InputStream in = conn.getInputStream()) {
                // The body read is capped with 12,000,000 passed to readBytes and is decoded as
                // UTF-8.
                return new String(TextHelpers.readBytes(in, 12_000_000), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // A bad URL, timeout, non-200 status or read error all return null, so callers cannot
            // tell them apart.
            return null;
        } finally {
            // Runs on every exit path, including the early returns inside the try.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * varintSizePlus adds its remaining arguments to ProtobufSizes.I(value).
     */
    public static int varintSizePlus(int value, int first, int second) {
        // Example: if ProtobufSizes.I(value) were 1, varintSizePlus(value, 2, 3) would return 6.
        // The int addition wraps silently on overflow.
        return ProtobufSizes.I(value) + first + second;
    }

    /**
     * Same sum with a third addend. No overflow check is made.
     */
    public static int varintSizePlus(int value, int first, int second, int third) {
        return ProtobufSizes.I(value) + first + second + third;
    }

    /**
     * checkArgument receives whether requiredKey is present, but the value comes from key, which
     * need not be the same Uri. A key absent from the map yields null.
     */
    public static Object getAfterCheck(HashMap map, Uri requiredKey, Uri key) {
        TextHelpers.checkArgument(map.containsKey(requiredKey));
        return map.get(key);
    }

    /**
     * The prefix comes first and the name's string form after it. withPrefix("idle", "duplicate
     * element: ") gives "duplicate element: idle", and a null name is appended as "null".
     */
    public static String withPrefix(Object name, String prefix) {
        return new StringBuilder(prefix).append(name).toString();
    }

    /**
     * The int is appended in decimal: concat("v", 7) gives "v7".
     */
    public static String concat(String a, int b) {
        return new StringBuilder(a).append(b).toString();
    }

    public static String concat(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    public static String concat(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * Appends into the caller's builder, so sb keeps both pieces after the call. The return value
     * is the whole builder contents, including anything sb already held, not just first and
     * second.
     */
    public static String appendBoth(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * finishedStates, sessionServices, receiverErrors and tapResumeServices each build a fixed
     * unmodifiable set. A repeated literal fails on the first call with "duplicate element: "
     * followed by the element, because withPrefix appends the name after the prefix.
     */
    public static Set finishedStates() {
        // The HashSet capacity and the loop bound 3 both match the array length. Growing the array
        // without raising the bound would leave its extra elements out of the set.
        Object[] elements = {"idle", "ended", "error"};
        HashSet hashSet = new HashSet(3);
        for (int i = 0; i < 3; i++) {
            Object element = elements[i];
            // A null element throws NullPointerException before add is tried.
            Objects.requireNonNull(element);
            if (!hashSet.add(element)) throw new IllegalArgumentException(withPrefix(element, "duplicate element: "));
        }
        // Each call builds a new set. The returned view throws UnsupportedOperationException on
        // add or remove.
        return Collections.unmodifiableSet(hashSet);
    }

    /**
     * Each value goes through NonNegativeCheck.check in argument order, so an earlier argument is
     * checked before a later one.
     */
    public static void checkNonNegative(int first, int second, int third, int fourth, int fifth) {
        NonNegativeCheck.check(first);
        NonNegativeCheck.check(second);
        NonNegativeCheck.check(third);
        NonNegativeCheck.check(fourth);
        NonNegativeCheck.check(fifth);
    }

    public static void putBoth(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey) {
        // If firstKey equals secondKey, secondValue replaces firstValue.
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    public static void requireNull(Object value) {
        // Any non-null argument throws ClassCastException; null passes.
        if (value != null) throw new ClassCastException();
    }

    /**
     * Here the tag is the second argument: logJoined("count=", "Tag", 3) logs "count=3" under
     * "Tag".
     */
    public static void logJoined(String prefix, String tag, int number) {
        Logger.log(tag, new StringBuilder(prefix).append(number).toString());
    }

    /**
     * In this overload the tag is the third argument, unlike the int overload, where it is second.
     */
    public static void logJoined(String prefix, String suffix, String tag) {
        Logger.log(tag, new StringBuilder(prefix).append(suffix).toString());
    }

    /**
     * Each call creates a new CallbackWrapper around callback. Calling twice with the same
     * callback hands the host two distinct wrapper objects.
     */
    public static void addWrapped(Callback callback, CallbackHost callbackHost) {
        callbackHost.add(new CallbackWrapper(callback));
    }

    public static String plus(String a, String b) {
        // Unlike concat, a null a is written as the text "null" here rather than making the
        // StringBuilder constructor throw NullPointerException.
        return a + b;
    }

    /**
     * Built the same way as finishedStates, from three service keys.
     */
    public static Set sessionServices() {
        Object[] elements = {"hbomax", "disney", "crunchyroll"};
        HashSet hashSet = new HashSet(3);
        for (int i = 0; i < 3; i++) {
            Object element = elements[i];
            Objects.requireNonNull(element);
            if (!hashSet.add(element)) throw new IllegalArgumentException(withPrefix(element, "duplicate element: "));
        }
        return Collections.unmodifiableSet(hashSet);
    }

    /**
     * Seven receiver error codes, presized to 7. PostedTask sends a command's exception message
     * back to the peer only when it is one of these; any other message becomes CAST_FAILED.
     */
    public static Set receiverErrors() {
        Object[] elements = {"PAIRING_REQUIRED", "PAIRING_BUSY", "RECEIVER_BUSY", "STALE_SESSION", "INVALID_MEDIA", "INVALID_COMMAND", "PLAYER_UNAVAILABLE"};
        HashSet hashSet = new HashSet(7);
        for (int i = 0; i < 7; i++) {
            Object element = elements[i];
            Objects.requireNonNull(element);
            if (!hashSet.add(element)) throw new IllegalArgumentException(withPrefix(element, "duplicate element: "));
        }
        return Collections.unmodifiableSet(hashSet);
    }

    /**
     * Built the same way as finishedStates, from three service keys.
     */
    public static Set tapResumeServices() {
        Object[] elements = {"prime", "peacock", "appletv"};
        HashSet hashSet = new HashSet(3);
        for (int i = 0; i < 3; i++) {
            Object element = elements[i];
            Objects.requireNonNull(element);
            if (!hashSet.add(element)) throw new IllegalArgumentException(withPrefix(element, "duplicate element: "));
        }
        return Collections.unmodifiableSet(hashSet);
    }

    // Sends an HBO Max API request; the returned session state header goes to newSessionStateOut[0].
    public static String hboMaxRequest(String method, String urlStr, String cookie, String deviceId, String sessionState, String body, String[] newSessionStateOut) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            // URL parsing comes first, so a malformed URL also returns null through the catch. The
            // allow and interrupt checks run before any connection opens.
            if (!WatchSessionUtils.isAllowedRequest(method, urlStr) || Thread.currentThread().isInterrupted()) return null;
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(8000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            // setRequestMethod throws ProtocolException for a method HttpURLConnection does not
            // accept. That exception also ends in null through the catch.
            conn.setRequestMethod(method);
            conn.setRequestProperty("Cookie", cookie);
            conn.setRequestProperty("Origin", "https://play.hbomax.com");
            conn.setRequestProperty("Referer", "https://play.hbomax.com/");
            conn.setRequestProperty("Accept", "application/json");
            // Fixed client identification headers. deviceId is placed inside the x-device-info
            // value, just before the closing parenthesis.
            conn.setRequestProperty("x-disco-client", "WEB:NT 10.0:hbomax:7.12.0");
            conn.setRequestProperty("x-disco-params", "realm=bolt,bid=beam,features=ar");
            conn.setRequestProperty("x-device-info", "hbomax/7.12.0 (desktop/desktop; Windows/NT 10.0; " + deviceId + ")");
            // The session state header is sent only when given. A null body sends no request body.
            if (sessionState != null) conn.setRequestProperty("x-wbd-session-state", sessionState);
            if (body != null) {
                // Every request property must be set before getOutputStream, since headers are
                // fixed once the body stream opens.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the headers, plus any body already written, and returns the
            // status. A 3xx falls outside 200 to 299, so with redirects off it ends in null.
            int code = conn.getResponseCode();
            // Any 2xx is accepted here, unlike the exact 200 required by fetchPeacock.
            if (code < 200 || code > 299) return null;
            // Written only on success. It is null when the response lacks the header, and left
            // untouched on failure.
            if (newSessionStateOut != null) newSessionStateOut[0] = conn.getHeaderField("x-wbd-session-state");
            try (InputStream in = conn.getInputStream()) {
                // The body read is capped with 8,000,000 passed to readBytes and is decoded as
                // UTF-8.
                return new String(TextHelpers.readBytes(in, 8_000_000), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Exceptions of every kind end here, including those thrown while writing the body.
            // The caller sees only null and cannot tell which step failed.
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
