/*
 * Supports reading and sending Hulu resume progress using the WebView's cookie store.
 * getHuluCookies fetches the cookie header for home.hulu.com. getCookieValue, hasHuluCookies and
 * getProfileName read single cookies from that header. sendHuluRequest carries the header to one
 * of two fixed endpoints, and extractMediaId turns a watch or movie page URL into a lowercase
 * UUID. Both sendHuluRequest and extractMediaId share the host rule in isHuluSecureHost, and the
 * methods report failure through null, empty or false returns rather than exceptions.
 */
package app.playback2;

import android.util.Log;
import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for Hulu resume progress: cookie parsing, host checks,
 * the bounded HTTP request and extracting the media id from a Hulu URL.
 */
public abstract class HuluResumeUtils {

    /**
     * In every pattern, group 1 is the UUID. The three forms are a /watch/<uuid> path, a
     * /movie/<slug>-<uuid> path with a slug of up to 200 non-slash characters, and an EAB::
     * identifier followed by two tokens. All expect lowercase hex.
     */
    public static final Pattern watchPattern = Pattern.compile("^/watch/([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})/?$");
    public static final Pattern moviePattern = Pattern.compile("^/movie/[^/]{1,200}-([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})/?$");
    public static final Pattern eabPattern = Pattern.compile("^EAB::([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})::[A-Za-z0-9_-]{1,40}::[A-Za-z0-9_-]{1,40}$");

    public static boolean hasHuluCookies(String cookies) {
        return !getCookieValue(cookies, "_hulu_uid").isEmpty() && !getCookieValue(cookies, "_hulu_pid").isEmpty();
    }

    /**
     * Splits on ';', trims each part and splits it at the first '='. The name must match exactly,
     * case included, and the first match wins, so in 'a=1; _hulu_uid=42=x' the value of _hulu_uid
     * is '42=x'. A null header or no match gives ''.
     */
    public static String getCookieValue(String cookies, String name) {
        if (cookies == null) {
            return "";
        }
        String[] parts = cookies.split(";");
        for (String part : parts) {
            String[] pieces = part.trim().split("=", 2);
            if (pieces.length == 2 && pieces[0].equals(name)) {
                return pieces[1];
            }
        }
        return "";
    }

    public static String getHuluCookies() {
        try {
            // getCookie returns null when nothing is stored; getCookieValue treats that null as an
            // empty cookie header.
            return CookieManager.getInstance().getCookie("https://home.hulu.com/");
        } catch (Exception e) {
            return null;
        }
    }

    public static void logWarning(String message) {
        try {
            Log.w("HuluResume", message);
        } catch (RuntimeException ignored) {
        }
    }

    /** Accepts only default-port HTTPS on hulu.com or one of its subdomains. */
    public static boolean isHuluSecureHost(String scheme, String host, int port) {
        return "https".equals(scheme)
                && port == -1
                && host != null
                && (host.equals("hulu.com") || host.endsWith(".hulu.com"));
    }

    public static String getProfileName(String cookies) {
        try {
            // URLDecoder turns '%20' and '+' into spaces. A malformed escape throws, and the
            // method then returns ''.
            String value = URLDecoder.decode(getCookieValue(cookies, "_hulu_pname"), "UTF-8");
            value = value.replaceAll("[\\p{Cntrl}]", "").trim();
            return value.length() > 40
                    ? value.substring(0, 40) : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends a request to one of the two allowed Hulu endpoints and returns the
     * response body on a 2xx status, or null on any failure or oversized body.
     */
    public static String sendHuluRequest(String method, String url, String cookies, String body, SwitchedCallback retry, IntConsumer statusSink) {
        // This label only tags log messages: POST logs as progress and every other method as
        // lookup.
        final String operation = "POST".equals(method) ? "progress" : "lookup";
        HttpURLConnection connection = null;
        try {
            URL parsed = new URL(url);
            // The full URL must equal the progress endpoint, or the deeplink URL ending in a
            // lowercase UUID, so any extra query parameter is refused. An already interrupted
            // thread returns here before a connection is opened.
            if (!isHuluSecureHost(parsed.getProtocol(), parsed.getHost(), parsed.getPort())
                    || parsed.getUserInfo() != null
                    || (!url.equals("https://home.hulu.com/v1/users/self/profiles/self/asset_view_progress")
                    && !url.matches(Pattern.quote("https://discover.hulu.com/content/v5/deeplink/playback?namespace=entity&id=")
                    + "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"))
                    || Thread.currentThread().isInterrupted()) {
                return null;
            }
            connection = (HttpURLConnection) parsed.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            // With redirects off, a 3xx response lands in the non-2xx branch rather than being
            // followed to another host.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/140.0.0.0 Safari/537.36");
            connection.setRequestProperty("Cookie", cookies);
            connection.setRequestProperty("Origin", "https://www.hulu.com");
            connection.setRequestProperty("Referer", "https://www.hulu.com/");
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // statusSink sees every status received, failures included, before the body is read.
            // It is not called if the connection fails first.
            statusSink.accept(status);
            if (status < 200 || status > 299) {
                logWarning(operation + " HTTP " + status);
                return null;
            }
            ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The body is capped at 512,000 bytes: with 510,000 held, an 8,192-byte read
                    // would make 518,192, so null is returned. An interrupt during reading also
                    // abandons the body.
                    if (Thread.currentThread().isInterrupted()
                            || responseBytes.size() + read > 512000) {
                        return null;
                    }
                    responseBytes.write(buffer, 0, read);
                }
            }
            return responseBytes.toString("UTF-8");
        } catch (Exception e) {
            logWarning(operation + (e instanceof SocketTimeoutException
                    ? " timed out" : " transport failed"));
            return null;
        } finally {
            // Once a connection exists it is disconnected on every path, early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String extractMediaId(String url) {
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (!isHuluSecureHost(uri.getScheme(), host, uri.getPort())
                    || (!host.equals("www.hulu.com") && !host.equals("hulu.com"))
                    || uri.getRawUserInfo() != null
                    || uri.getPath() == null) {
                return null;
            }
            // The path is lowercased first, so an uppercase UUID matches and comes back
            // lowercased. Watch paths are tried before movie paths.
            Matcher matcher = watchPattern.matcher(uri.getPath().toLowerCase(java.util.Locale.US));
            if (matcher.matches()) {
                return matcher.group(1);
            }
            matcher = moviePattern.matcher(uri.getPath().toLowerCase(java.util.Locale.US));
            if (matcher.matches()) {
                return matcher.group(1);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

}
