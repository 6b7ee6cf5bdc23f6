/*
 * Helpers that post an HBO Max resume position for a watch link using the WebView's cookies.
 * getResumeSeconds first hands the job to TaskBridge.instance when one exists. Without a bridge,
 * or when the bridge reports TASK_UNAVAILABLE, it runs three requests in order: a session
 * bootstrap that yields a session id, a route lookup for the video's edit, show, type and
 * duration, and a marker POST with the position. Cookie parsing, host and link checks and a fixed
 * endpoint list support that flow, and failed checks return -1.
 */
package app.playback2;

import android.webkit.CookieManager;

import com.google.android.gms.internal.cast.GuideSlotUtils;

import android.support.v4.media.StaticHelpers;

import java.net.URI;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WatchSessionUtils {
    /**
     * Allow-list of the calls this flow makes: exactly two POST URLs, and for GET only the watch
     * route for one lowercase UUID followed by ?include=default; any other method is refused.
     */
    public static boolean isAllowedRequest(String method, String url) {
        if (method.equals("POST")) {
            return url.equals("https://default.any-any.prd.api.hbomax.com/session-context/headwaiter/v1/bootstrap")
                    || url.equals("https://busy.prd.api.hbomax.com/markers/any/markers/v1/markers");
        }
        if (method.equals("GET")) {
            return url.matches(Pattern.quote("https://default.any-amer.prd.api.hbomax.com")
                    + "/cms/routes/video/watch/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\\?include=default");
        }
        return false;
    }

    /**
     * Reads the URL-encoded JSON in the session cookie and returns its uuid; any failure yields a
     * fresh random UUID, so repeated calls can then disagree.
     */
    public static String getAppSessionId(String cookies) {
        try {
            JSONObject session = new JSONObject(
                    URLDecoder.decode(HuluResumeUtils.getCookieValue(cookies, "session"), "UTF-8"));
            return session.getString("uuid");
        } catch (Exception ignored) {
            return UUID.randomUUID().toString();
        }
    }

    public static boolean hasSessionCookies(String cookies) {
        return !HuluResumeUtils.getCookieValue(cookies, "st").isEmpty()
                && !HuluResumeUtils.getCookieValue(cookies, "GI_WEB_SDK_SONIC_DEVICE_ID").isEmpty();
    }
    /**
     * Returns the cookie string for the API origin; any exception becomes null.
     */
    public static String getCookies() {
        try {
            return CookieManager.getInstance().getCookie("https://default.any-any.prd.api.hbomax.com/");
        } catch (Exception sessionError) {
            return null;
        }
    }

    public static boolean isHboHost(String scheme, String host, int port) {
        return "https".equals(scheme)
            && port == -1
            && host != null
            && (host.equals("hbomax.com")
                || host.endsWith(".hbomax.com")
                || host.equals("max.com")
                || host.endsWith(".max.com"));
    }

    /**
     * Only the play host of either domain qualifies. The path is lowercased before matching, so an
     * uppercase UUID is returned in lowercase, and any malformed link returns null.
     */
    public static String extractVideoId(String link) {
        try {
            URI uri = URI.create(link);
            String host = uri.getHost();
            if (!isHboHost(uri.getScheme(), host, uri.getPort())
                || (!host.equals("play.hbomax.com") && !host.equals("play.max.com"))
                || uri.getRawUserInfo() != null
                || uri.getPath() == null) return null;
            Matcher match = watchPathPattern.matcher(uri.getPath().toLowerCase(Locale.US));
            return match.matches() ? match.group(1) : null;
        } catch (Exception malformed) {
            return null;
        }
    }

    /**
     * Отправляет в HBO Max маркер позиции просмотра для ссылки.
     * Возвращает позицию в секундах или -1.
     */
    public static long getResumeSeconds(long timeoutMs, long startTime, String link) {
        // При наличии моста задача выполняется через него.
        TaskBridge bridge = TaskBridge.instance;
        String sessionCookies = getCookies();
        if (bridge != null) {
            // With a bridge present, missing cookies end the call instead of falling back.
            if (!hasSessionCookies(sessionCookies)) return -1;
            try {
                // The task sends both timing arguments under start and end, along with the device
                // id cookie and the app session id; the reply's seconds field, defaulting to -1,
                // is returned as is.
                JSONObject task = new JSONObject().put("link", link).put("start", timeoutMs).put("end", startTime)
                    .put("device", HuluResumeUtils.getCookieValue(sessionCookies, "GI_WEB_SDK_SONIC_DEVICE_ID"))
                    .put("appSession", getAppSessionId(sessionCookies));
                return bridge.runTask("hbomax-resume", task).optLong("seconds", -1);
            } catch (Exception taskError) {
                // Only a TASK_UNAVAILABLE error falls through to the direct requests below; any
                // other error returns -1.
                if (!"TASK_UNAVAILABLE".equals(taskError.getMessage())) return -1;
            }
        }
        sessionCookies = getCookies();
        String videoId = extractVideoId(link);
        // GuideSlotUtils.resumeSeconds is re-evaluated with the current time before each network
        // stage. A negative value aborts, and its final value becomes the reported position.
        if (!hasSessionCookies(sessionCookies) || videoId == null
            || GuideSlotUtils.resumeSeconds(timeoutMs, startTime, System.currentTimeMillis(), 8) < 0) return -1;
        String deviceId = HuluResumeUtils.getCookieValue(sessionCookies, "GI_WEB_SDK_SONIC_DEVICE_ID");
        String[] sessionId = new String[1];
        // sessionId is a one-element out array that the bootstrap call must fill with a non-empty
        // value, which the route and marker requests reuse.
        if (StaticHelpers.hboMaxRequest("POST", "https://default.any-any.prd.api.hbomax.com/session-context/headwaiter/v1/bootstrap",
                sessionCookies, deviceId, null, "{}", sessionId) == null
                || sessionId[0] == null || sessionId[0].isEmpty()
                || GuideSlotUtils.resumeSeconds(timeoutMs, startTime, System.currentTimeMillis(), 8) < 0) return -1;
        // Данные маршрута принимаются только для запрошенного видео.
        String routeResponse = StaticHelpers.hboMaxRequest("GET", StaticHelpers.concat("https://default.any-amer.prd.api.hbomax.com/cms/routes/video/watch/",
            videoId, "?include=default"), sessionCookies, deviceId, sessionId[0], null, null);
        String markerBody = null;
        JSONObject videoInfo = null;
        if (routeResponse != null) {
            try {
                JSONArray resources = new JSONObject(routeResponse).getJSONArray("included");
                JSONObject video = null;
                // The loop does not stop at a match, so if several included video entries share
                // the id, the last one is used.
                for (int i = 0; i < resources.length(); i++) {
                    JSONObject resource = resources.getJSONObject(i);
                    if ("video".equals(resource.optString("type")) && videoId.equalsIgnoreCase(resource.optString("id"))) {
                        video = resource;
                    }
                }
                if (video != null) {
                    JSONObject relations = video.optJSONObject("relationships");
                    // A missing data object throws and is caught below, leaving videoInfo null;
                    // ids that are not lowercase UUIDs are also rejected.
                    String editId = relations != null && relations.optJSONObject("edit") != null
                        ? relations.getJSONObject("edit").getJSONObject("data").optString("id") : "";
                    String showId = relations != null && relations.optJSONObject("show") != null
                        ? relations.getJSONObject("show").getJSONObject("data").optString("id") : "";
                    if (editId.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")
                        && showId.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")) {
                        // Duration is in milliseconds, so 2700000 becomes runtimeSec 2700.0. A
                        // missing or non-positive duration, or a type other than movie or episode,
                        // leaves videoInfo null.
                        long durationMs = -1;
                        for (int i = 0; i < resources.length(); i++) {
                            JSONObject resource = resources.getJSONObject(i);
                            if ("edit".equals(resource.optString("type")) && editId.equals(resource.optString("id"))) {
                                durationMs = resource.getJSONObject("attributes").optLong("duration", -1);
                            }
                        }
                        if (durationMs > 0) {
                            String videoType = video.getJSONObject("attributes").optString("videoType", "").toLowerCase(Locale.US);
                            if (videoType.equals("movie") || videoType.equals("episode")) {
                                videoInfo = new JSONObject().put("editId", editId).put("showId", showId)
                                    .put("videoType", videoType).put("runtimeSec", durationMs / 1000.0);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // This last evaluation is the position that is posted and returned.
        long verifiedSeconds = GuideSlotUtils.resumeSeconds(timeoutMs, startTime, System.currentTimeMillis(), 8);
        if (videoInfo == null || verifiedSeconds < 0) return -1;
        String appSession = getAppSessionId(sessionCookies);
        try {
            // With runtime 2700.0, a position of 2699 is posted, while 2700 or more leaves
            // markerBody null and returns -1.
            double runtime = videoInfo.getDouble("runtimeSec");
            // Позиция должна быть меньше длительности видео.
            if (videoId.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")
                && verifiedSeconds >= 0 && !(verifiedSeconds >= runtime)) {
                // Each marker gets a fresh playbackSessionId and the current epoch milliseconds;
                // runtimeSec and mainContentDurationSec carry the same value.
                markerBody = new JSONObject().put("editId", videoInfo.getString("editId")).put("programId", videoId)
                    .put("showId", videoInfo.getString("showId")).put("positionSec", verifiedSeconds)
                    .put("runtimeSec", runtime).put("mainContentDurationSec", runtime)
                    .put("videoType", videoInfo.getString("videoType")).put("playableStatus", "VOD")
                    .put("playbackSessionId", UUID.randomUUID().toString())
                    .put("appSessionId", appSession).put("creationTimeEpochMs", System.currentTimeMillis()).toString();
            }
        } catch (Exception markerBuildError) {
            return -1;
        }
        // A null response from the marker POST counts as failure; otherwise the verified position
        // is returned.
        if (markerBody == null || StaticHelpers.hboMaxRequest("POST", "https://busy.prd.api.hbomax.com/markers/any/markers/v1/markers",
                sessionCookies, deviceId, sessionId[0], markerBody, null) == null) return -1;
        return verifiedSeconds;
    }

    /**
     * Anchored match on an already lowercased path: group 1 is the video UUID, and an optional
     * second UUID and trailing slash are accepted but not returned.
     */
    public static final Pattern watchPathPattern = Pattern.compile(
        "^/video/watch/([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})(?:/([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}))?/?$");
}
