/*
 * Resolves a Prime Video title id (GTI) from an Amazon or Prime Video link and reports a playback
 * stop position for it to Amazon's usage endpoint. reportPlaybackStop drives the flow. It reads
 * the WebView's amazon.com cookies and requires a signed-in session. It gets a Prime Video URL
 * from resolveGti, which fetches and parses the detail page only when the link has no gti
 * parameter. It reads the GTI back with extractGti, builds the usage query and sends it. httpGet
 * fetches only URLs that isAllowedDetailUrl accepts, and failures come back as null rather than
 * exceptions.
 */
package app.playback2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import util.TextHelpers;

public abstract class AmazonLinks {
    /**
     * A GTI is amzn1.dv.gti. followed by a lowercase hex UUID in 8-4-4-4-12 groups; callers use
     * matches(), so the whole string must fit.
     */
    public static final java.util.regex.Pattern GTI_PATTERN =
            java.util.regex.Pattern.compile(
                    "amzn1\\.dv\\.gti\\.[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    /**
     * DOTALL lets the lazy group span line breaks; resolveGti uses find(), so only the first
     * hydration tag is read.
     */
    public static final java.util.regex.Pattern HYDRATION_PATTERN =
            java.util.regex.Pattern.compile(
                    "<script[^>]*id=\"dv-web-page-hydration-data\"[^>]*>(.*?)</script>",
                    java.util.regex.Pattern.DOTALL);
    // Detail page path holding a 10- or 26-character title id.
    public static final java.util.regex.Pattern DETAIL_PATH_PATTERN =
            java.util.regex.Pattern.compile("^/(?:gp/video/)?detail/" +
                    "([A-Z0-9]{10}|[A-Z0-9]{26})(?:/.*)?$");
    // Only the usage endpoint or a canonical detail page URL may be requested.
    public static boolean isAllowedDetailUrl(String value) {
        try {
            java.net.URI uri = java.net.URI.create(value);
            if (uri.getRawUserInfo() != null || uri.getRawFragment() != null) return false;
            if (value.startsWith("https://atv-ps.amazon.com/cdp/usage/UpdateStream?")) {
                return uri.getPort() == -1;
            }
            return uri.getRawQuery() == null
                    && value.equals("https://www.amazon.com/gp/video/detail/" + extractDetailId(value));
        } catch (Exception error) {
            return false;
        }
    }
    /**
     * No explicit port is allowed, so even :443 fails; the leading dot in the suffix checks makes
     * a host such as notamazon.com fail.
     */
    public static boolean isAmazonHttps(String scheme, String host, int port) {
        return "https".equals(scheme) && port == -1 && host != null
                && (host.equals("amazon.com") || host.endsWith(".amazon.com")
                || host.equals("primevideo.com") || host.endsWith(".primevideo.com"));
    }
    public static String buildPrimeVideoUrl(String gti) {
        return gti != null && GTI_PATTERN.matcher(gti).matches()
                ? "https://app.primevideo.com/detail?gti=" + gti : null;
    }

    public static String getAmazonCookies() {
        try { return android.webkit.CookieManager.getInstance().getCookie("https://www.amazon.com/"); }
        catch (Exception ignored) { return null; }
    }
    public static boolean hasSessionCookies(String cookies) {
        return !HuluResumeUtils.getCookieValue(cookies, "session-id").isEmpty()
                && (!HuluResumeUtils.getCookieValue(cookies, "at-main").isEmpty()
                || !HuluResumeUtils.getCookieValue(cookies, "sess-at-main").isEmpty());
    }
    public static String extractDetailId(String urlValue) {
        try {
            java.net.URI uri = java.net.URI.create(urlValue);
            String host = uri.getHost();
            if (!isAmazonHttps(uri.getScheme(), host, uri.getPort()) || uri.getRawUserInfo() != null) return null;
            // Only the desktop Amazon and Prime Video hosts carry detail page paths.
            if (uri.getPath() == null || !(host.equals("www.amazon.com") || host.equals("amazon.com")
                    || host.equals("www.primevideo.com") || host.equals("primevideo.com")))
                return null;
            java.util.regex.Matcher matcher = DETAIL_PATH_PATTERN.matcher(uri.getPath());
            return matcher.matches() ? matcher.group(1) : null;
        } catch (Exception ignored) { return null; }
    }
    /**
     * Returns the first gti query value that is a well-formed GTI. The raw query is not
     * percent-decoded, so an encoded dot fails the pattern. Any Amazon or Prime Video subdomain is
     * accepted, so a URL from buildPrimeVideoUrl parses back to its GTI.
     */
    public static String extractGti(String urlValue) {
        try {
            java.net.URI uri = java.net.URI.create(urlValue);
            if (!isAmazonHttps(uri.getScheme(), uri.getHost(), uri.getPort())
                    || uri.getRawUserInfo() != null || uri.getRawFragment() != null
                    || uri.getRawQuery() == null) return null;
            for (String pair : uri.getRawQuery().split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2 && field[0].equals("gti")
                        && GTI_PATTERN.matcher(field[1]).matches()) return field[1];
            }
        } catch (Exception ignored) {}
        return null;
    }

    public static String httpGet(String urlText, String cookies, String accept, int maxResponse) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlText);
            // new URL runs before the check, so a malformed string throws into the catch; an
            // interrupted thread returns before connecting.
            if (!isAllowedDetailUrl(urlText) || Thread.currentThread().isInterrupted()) return null;
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); connection.setReadTimeout(8000);
            // Redirects are not followed, so a 3xx answer falls outside 200-299 and yields null.
            connection.setUseCaches(false); connection.setInstanceFollowRedirects(false);
            if (cookies != null && !cookies.isEmpty()) connection.setRequestProperty("Cookie", cookies);
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36"
                            + " (KHTML, like Gecko) Chrome/140.0.0.0 Safari/537.36");
            connection.setRequestProperty("Origin", "https://www.amazon.com");
            connection.setRequestProperty("Referer", "https://www.amazon.com/");
            connection.setRequestProperty("Accept", accept);
            connection.setRequestProperty("Accept-Language", "en-US,en;q=0.9");
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) return null;
            try (java.io.InputStream input = connection.getInputStream()) {
                // The cap is 6,000,000 bytes for detail pages and 64,000 for usage replies.
                byte[] bytes = TextHelpers.readLimited(input, maxResponse);
                return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (Exception ignored) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
    /**
     * A gti query parameter wins outright. Otherwise the page must confirm the title against
     * session: a movie session needs a movie page, an episode page needs the requested episode
     * number, and a season page needs the requested season number and is then searched for the
     * episode.
     */
    public static String resolveGti(String requestedUrl, JSONObject session, String cookies, SwitchedCallback persistent) {
        String gti = extractGti(requestedUrl);
        if (gti == null) {
            String id = extractDetailId(requestedUrl);
            String html = id == null ? null
                    : httpGet("https://www.amazon.com/gp/video/detail/" + id, cookies, "text/html", 6_000_000);
            // Any missing key or mismatch lands in the catch and clears gti.
            if (html != null) try {
                java.util.regex.Matcher matcher = HYDRATION_PATTERN.matcher(html);
                if (!matcher.find()) throw new IllegalStateException();
                JSONObject body = new JSONObject(matcher.group(1)).getJSONObject("init")
                        .getJSONObject("preparations").getJSONObject("body");
                JSONObject top = body.getJSONObject("atf").getJSONObject("state");
                // When btf or its state is missing, an empty object is used, so the season branch
                // finds no episodes and throws.
                JSONObject detail = body.optJSONObject("btf") == null ? new JSONObject()
                        : body.getJSONObject("btf").optJSONObject("state") == null ? new JSONObject()
                        : body.getJSONObject("btf").getJSONObject("state");
                JSONObject titlePage = top.getJSONObject("self").getJSONObject(top.getString("pageTitleId"));
                JSONObject content = session.getJSONObject("catalog");
                String titleType = titlePage.optString("titleType");
                gti = titlePage.optString("gti");
                if ("movie".equals(session.optString("kind"))) {
                    if (!"movie".equals(titleType)) throw new IllegalStateException();
                } else {
                    int season = content.getInt("season");
                    int episode = content.getInt("episode");
                    if ("episode".equals(titleType)) {
                        // Only the episode number is compared here; the season is not checked.
                        if (titlePage.optInt("sequenceNumber", -1) != episode) throw new IllegalStateException();
                    } else if ("season".equals(titleType)
                            && titlePage.optInt("sequenceNumber", -1) == season) {
                        JSONObject seasonEpisodes = detail.optJSONObject("self");
                        JSONObject details = detail.optJSONObject("detail") == null ? null :
                                detail.getJSONObject("detail").optJSONObject("detail");
                        if (seasonEpisodes == null) throw new IllegalStateException();
                        String expectedTitle = TextHelpers.normalizeTitle(
                                content.optString("episodeTitle") == null ? "" : content.optString("episodeTitle"));
                        // Titles are compared only when both are non-empty after normalizeTitle,
                        // so a missing title never rules a candidate out.
                        JSONArray names = seasonEpisodes.names();
                        // All matching episodes must agree on a single GTI.
                        gti = null;
                        for (int i = 0; names != null && i < names.length(); i++) {
                            String name = names.getString(i);
                            if (name.startsWith("amzn1.")) continue;
                            JSONObject candidate = seasonEpisodes.getJSONObject(name);
                            if (!"episode".equals(candidate.optString("titleType"))
                                    || candidate.optInt("sequenceNumber", -1) != episode) continue;
                            String candidateTitle = details != null && details.optJSONObject(name) != null
                                    ? TextHelpers.normalizeTitle(details.getJSONObject(name).optString("title") == null
                                    ? "" : details.getJSONObject(name).optString("title")) : "";
                            if (!expectedTitle.isEmpty() && !candidateTitle.isEmpty()
                                    && !expectedTitle.equals(candidateTitle)) continue;
                            String candidateGti = candidate.optString("gti");
                            // Two matches with different GTIs, or a malformed one, abort the
                            // lookup; with no match gti stays null and the result is null.
                            if (!GTI_PATTERN.matcher(candidateGti).matches() || gti != null
                                    && !gti.equals(candidateGti)) throw new IllegalStateException();
                            gti = candidateGti;
                        }
                    } else throw new IllegalStateException();
                }
                // optString gives an empty string for a missing gti, which fails the pattern here.
                if (gti != null && !GTI_PATTERN.matcher(gti).matches()) gti = null;
            } catch (Exception ignored) { gti = null; }
        }
        return buildPrimeVideoUrl(gti);
    }
    /**
     * Returns null for a malformed GTI or a timecode outside 0 to 86400 inclusive. Only values are
     * URL-encoded, in the array's order; timecode 125 yields
     * ...&timecode=125&userWatchSessionId=... .
     */
    public static String buildUsageQuery(String gti, long timecode, String deviceId, String watchId)
            throws java.io.UnsupportedEncodingException {
        if (gti == null || !GTI_PATTERN.matcher(gti).matches()
                || timecode < 0 || timecode > 86400) return null;
        String[][] fields = {{"firmware", "1"}, {"version", "1"},
                {"deviceTypeID", "YOUR_DEVICE_TYPE_ID"}, {"deviceID", deviceId},
                {"marketplaceID", "ATVPDKIKX0DER"}, {"gascEnabled", "false"},
                {"uxLocale", "en_US"}, {"titleId", gti}, {"event", "STOP"},
                {"timecode", String.valueOf(timecode)}, {"userWatchSessionId", watchId}};
        StringBuilder query = new StringBuilder();
        for (String[] field : fields) {
            query.append(query.length() == 0 ? "" : "&").append(field[0]).append('=')
                    .append(java.net.URLEncoder.encode(field[1], "UTF-8"));
        }
        return query.toString();
    }
    public static TimestampHolder reportPlaybackStop(String requestedUrl, JSONObject session,
                                                      long requestId, long castEpoch) {
        String cookies = getAmazonCookies();
        SwitchedCallback persistent = new SwitchedCallback(8);
        // Both cookie checks and a non-negative GuideSlotUtils.resumeSeconds result are required
        // before any page is fetched.
        if (!hasSessionCookies(cookies)
                || com.google.android.gms.internal.cast.GuideSlotUtils
                .resumeSeconds(requestId, castEpoch, System.currentTimeMillis(),
                        12L) < 0) return null;
        String resolvedUrl = resolveGti(requestedUrl, session, cookies, persistent);
        String gti = resolvedUrl == null ? null : extractGti(resolvedUrl);
        // Recomputed after the page fetch because time has passed; this value is reported and must
        // also be non-negative.
        long timecode = com.google.android.gms.internal.cast.GuideSlotUtils
                .resumeSeconds(requestId, castEpoch, System.currentTimeMillis(),
                        12L);
        if (timecode < 0) return null;
        try {
            // deviceID is a UUID without hyphens (32 hex characters), userWatchSessionId a full
            // 36-character UUID, both fresh per report.
            String query = buildUsageQuery(gti, timecode,
                    UUID.randomUUID().toString().replace("-", ""),
                    UUID.randomUUID().toString());
            if (query == null) return null;
            String response = httpGet(
                    "https://atv-ps.amazon.com/cdp/usage/UpdateStream?" + query,
                    cookies, "application/json", 64_000);
            // A reply that is not JSON or lacks message throws into the catch and yields null.
            if (response == null || !"SUCCESS".equals(new JSONObject(response)
                    .getJSONObject("message").optString("statusCode"))) return null;
            TimestampHolder value = new TimestampHolder(0);
            value.timestamp = timecode;
            return value;
        } catch (Exception ignored) {
            return null;
        }
    }

}
