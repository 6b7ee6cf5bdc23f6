/*
 * Helpers for reading Plex provider responses. fetchPlexBody makes a guarded GET to one of the two
 * provider hosts and returns the body as UTF-8 text. getMetadataArray pulls the Metadata list out
 * of a parsed MediaContainer response.
 */
package app.playback2;

import util.TextHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PlexApi {
    public static String cachedValue;
    public static long cachedAt;
    /**
     * Generated once per process and sent as the client identifier on every request.
     */
    public static final String clientId = UUID.randomUUID().toString();
    public static final Pattern hexIdPattern = Pattern.compile("[0-9a-f]{24}");

    public static String fetchPlexBody(String url, String token) throws IOException, InterruptedException {
        // An interrupted thread fails before any network work, and the interrupt flag stays set.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        URI uri = URI.create(url);
        // Only plain https URLs on Plex's provider hosts are fetched.
        if (!"https".equals(uri.getScheme())
                || uri.getRawUserInfo() != null
                || uri.getPort() != -1
                || uri.getRawFragment() != null
                || !new HashSet<>(Arrays.asList("discover.provider.plex.tv", "vod.provider.plex.tv")).contains(uri.getHost())) {
            throw new IllegalArgumentException("LOOKUP_FAILED");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(8000);
            // Redirects are not followed, so a 3xx reply fails the status check below instead of
            // leading off the allowed hosts.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("X-Plex-Product", "GuideBox");
            connection.setRequestProperty("X-Plex-Client-Identifier", clientId);
            // The token header is sent only when a token is given; a null token makes an anonymous
            // request.
            if (token != null) connection.setRequestProperty("X-Plex-Token", token);
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("GUIDE_EXACT_LINK_UNAVAILABLE");
            }
            try (InputStream input = connection.getInputStream()) {
                return new String(TextHelpers.readLimited(input, 4_000_000), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Returns an empty array when the container or its Metadata list is missing, so callers can
     * loop over the result without null checks.
     */
    public static JSONArray getMetadataArray(JSONObject payload) {
        JSONObject container = payload.optJSONObject("MediaContainer");
        JSONArray metadata = container == null ? null : container.optJSONArray("Metadata");
        return metadata == null ? new JSONArray() : metadata;
    }
}
