/*
 * Validates a catalog lookup response against the requested title and reduces it to checked
 * fields, and keeps a fixed map of per-service search page URLs. parseLookupResponse checks the
 * status, delegates title matching to TitleMatcher, then copies a link and runtime for movies or a
 * validated episode list for series. ServiceMetadata decides which links are playable. Every
 * rejection is thrown, and sneakyThrow passes caught throwables on unchanged.
 */
package app.playback2;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import metadata.ServiceMetadata;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CatalogLookup  {
    /**
     * Assigning SEARCH_URLS before its declaration is legal here; a null or repeated key throws,
     * which surfaces as ExceptionInInitializerError at class load.
     */
    static
    {
        @SuppressWarnings("unchecked")
        Map.Entry<String, String>[] entries = new Map.Entry[] {
                new AbstractMap.SimpleEntry<>("hbomax", "https://play.hbomax.com/search"),
                new AbstractMap.SimpleEntry<>("disney", "https://www.disneyplus.com/browse/search"),
                new AbstractMap.SimpleEntry<>("crunchyroll", "https://www.crunchyroll.com/search")
        };
        HashMap<String, String> map = new HashMap<>(3);
        for (Map.Entry<String, String> entry : entries) {
            String key = Objects.requireNonNull(entry.getKey());
            String value = Objects.requireNonNull(entry.getValue());
            if (map.put(key, value) != null) {
                throw new IllegalArgumentException(android.support.v4.media.StaticHelpers.withPrefix(key, "duplicate key: "));
            }
        }
        SEARCH_URLS = Collections.unmodifiableMap(map);
    }

    /** Search page URLs by service key. */
    public static final Map<String, String> SEARCH_URLS;

    public static volatile EventDispatchConsumer lookupService;

    public static JSONObject parseLookupResponse(String service, JSONObject requested, JSONObject response) {
        try {
            // A 404 maps to NO_EXACT_MATCH; any other failure, a null response included, to
            // LOOKUP_FAILED.
            if (response == null || response.optInt("status") != 200
                    || response.optJSONObject("record") == null)
                throw new IllegalArgumentException(
                        response != null && response.optInt("status") == 404 ? "NO_EXACT_MATCH" : "LOOKUP_FAILED");
            JSONObject record = response.getJSONObject("record");
            TitleMatcher.requireExactMatch(record, requested);
            // getLong and getString throw when catalogId, kind or name is missing; year defaults
            // to 0.
            JSONObject result = new JSONObject()
                    .put("catalogId", record.getLong("catalogId"))
                    .put("kind", record.getString("kind"))
                    .put("name", record.getString("name"))
                    .put("year", record.optInt("year"));
            if (requested.optString("kind").equals("movie")) {
                int minutes = record.optInt("minutes");
                String link = record.optString("link");
                // Runtime must be 1 to 1440 minutes and, when the request gives one, within 10 of
                // it: requested 120 accepts 130 but rejects 131.
                if (!ServiceMetadata.isPlayableLink(service, link) || minutes < 1 || minutes > 1440
                        || (requested.optInt("minutes") > 0
                        && Math.abs(minutes - requested.optInt("minutes")) > 10))
                    throw new IllegalArgumentException("NO_EXACT_MATCH");
                result.put("link", link).put("minutes", minutes);
                long durationMs = record.optLong("durationMs");
                if (durationMs >= 60000 && durationMs <= 86400000) result.put("durationMs", durationMs);
            } else {
                JSONArray serverEpisodes = record.optJSONArray("episodes");
                JSONArray validated = new JSONArray();
                HashSet<String> links = new HashSet<>(), episodes = new HashSet<>();
                if (serverEpisodes == null || serverEpisodes.length() == 0 || serverEpisodes.length() > 3000)
                    throw new IllegalArgumentException("NO_EXACT_MATCH");
                for (int i = 0; i < serverEpisodes.length(); i++) {
                    JSONObject episode = serverEpisodes.getJSONObject(i);
                    int season = episode.optInt("season");
                    int number = episode.optInt("episode");
                    String title = episode.optString("title").trim();
                    String link = episode.optString("link");
                    String key = season + ":" + number;
                    // The instanceof and getDouble checks reject non-numeric or fractional values:
                    // season 2.5 reads as 2 through optInt but 2.5 through getDouble. Links and
                    // season:episode keys must be unique, so two entries for 1:3 reject the
                    // record.
                    if (!(episode.opt("season") instanceof Number) || !(episode.opt("episode") instanceof Number)
                            || episode.getDouble("season") != season
                            || episode.getDouble("episode") != number
                            || season < 1 || season > 200
                            || number < 1 || number > 10000 || title.isEmpty() || title.length() > 300
                            || !ServiceMetadata.isPlayableLink(service, link)
                            || !links.add(link) || !episodes.add(key))
                        throw new IllegalArgumentException("NO_EXACT_MATCH");
                    JSONObject checked = new JSONObject()
                            .put("season", season).put("episode", number).put("title", title)
                            .put("link", link)
                            .put("numberedSeason", episode.optBoolean("numberedSeason"));
                    long durationMs = episode.optLong("durationMs");
                    if (durationMs >= 60000 && durationMs <= 86400000) checked.put("durationMs", durationMs);
                    validated.put(checked);
                }
                result.put("episodes", validated);
                if (requested.optJSONObject("episode") != null)
                    ServiceMetadata.resolvePlayback(service, result, requested);
            }
            return result;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so checked
        // throwables pass without a throws clause.
        throw (T) error;
    }

}
