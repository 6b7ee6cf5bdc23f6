/*
 * Turns a title page into a catalog record, and re-checks stored records against a fresh lookup.
 * parseReactContext pulls out and decodes the JSON embedded in the page, and records the query id
 * as a side effect. collectTitleNodes walks that JSON for the best node of one title id.
 * toCatalogEntry maps a node summary plus separately supplied ids to a movie or series record.
 * searchJustWatch and findEpisodeMatch wrap the title matcher and turn a null result into
 * IllegalArgumentException messages.
 */
package app.playback2;

import app.dispatch.DispatchHolder;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Netflix title pages: the page's embedded context, the title node in it, and the catalog
 * record made from that node (the same record shape as the links API: catalogId, kind, name, year,
 * watchId or episodes).
 */
public abstract class NetflixLookup {
    /** The id of the GraphQL query last seen in a title page, or null before any page was read. */
    public static volatile String persistedQueryId;

    /**
     * The lazy .*? with DOTALL lets the object span lines and ends the capture at the first };
     * that is followed by a closing script tag.
     */
    private static final Pattern reactContextPattern =
            Pattern.compile("netflix\\.reactContext\\s*=\\s*(\\{.*?\\});\\s*</script>", Pattern.DOTALL);
    private static final Pattern hexEscapePattern = Pattern.compile("\\\\x([0-9A-Fa-f]{2})");
    /**
     * Captures only ids of 8 to 80 letters, digits, underscores or hyphens. Anything else leaves
     * persistedQueryId as it was.
     */
    private static final Pattern queryIdPattern = Pattern.compile("\"persistedQueryId\"\\s*:\\s*\"([A-Za-z0-9_-]{8,80})\"");

    // Bounds the walk of a context that can hold many thousand nodes.
    private static final int MAX_DEPTH = 64;
    /**
     * Both limits cut the walk off silently, and the best node found so far is kept.
     */
    private static final int MAX_NODES = 200000;

    /**
     * Finds the item's Netflix title through its public pages. A title with no single match
     * gives NETFLIX_METADATA_UNAVAILABLE, so callers never see null.
     */
    public static JSONObject searchJustWatch(JSONObject item, DispatchHolder fetcher) throws IOException, JSONException {
        // Uses the dispatcher the caller supplies, unlike findEpisodeMatch, which builds its own.
        JSONObject found = NetflixSeriesMatcher.matchNetflixTitle(item, fetcher);
        if (found == null) {
            throw new IllegalArgumentException("NETFLIX_METADATA_UNAVAILABLE");
        }
        return found;
    }

    /**
     * Called when the stored record has no exact episode match: looks the series up again on
     * Netflix and returns the fresh record. NO_EXACT_MATCH when Netflix has no single match.
     */
    public static JSONObject findEpisodeMatch(JSONObject source, JSONObject request) throws IOException, JSONException {
        JSONObject fresh = NetflixSeriesMatcher.matchNetflixTitle(request, new DispatchHolder(6));
        // The catalogId check applies only when source is non-null and has a catalogId. For
        // example, source 10 against fresh 11 gives NO_EXACT_MATCH.
        if (fresh == null || (source != null && source.has("catalogId")
                && source.optLong("catalogId") != fresh.optLong("catalogId"))) {
            throw new IllegalArgumentException("NO_EXACT_MATCH");
        }
        // Even with matching ids, the fresh record must pass the exact-match check, which throws
        // on its own if it fails.
        TitleMatcher.requireExactMatch(fresh, request);
        return fresh;
    }

    /**
     * The JSON object a title page assigns to netflix.reactContext, with its \xNN escapes undone.
     * A page without one, or with one that does not parse, gives an empty object.
     */
    public static JSONObject parseReactContext(String html) {
        if (html == null) return new JSONObject();
        // The query id is scanned before the context is looked for, so it is kept even when the
        // page has no context or the context fails to parse.
        Matcher queryId = queryIdPattern.matcher(html);
        if (queryId.find()) persistedQueryId = queryId.group(1);
        Matcher context = reactContextPattern.matcher(html);
        if (!context.find()) return new JSONObject();
        String json = hexEscapePattern.matcher(context.group(1)).replaceAll("\\\\u00$1");
        try {
            return new JSONObject(json);
        } catch (JSONException malformed) {
            return new JSONObject();
        }
    }

    /**
     * Walks the context for the node of the title with videoId targetId and a Movie or Show
     * typename. The node with the most fields wins, so a full node beats a reference to it.
     */
    public static void collectTitleNodes(Object node, int depth, long targetId, JSONObject[] found,
            LinkedHashMap<Object, Object> seen) {
        // seen both stops a container from being visited twice and caps the total number visited.
        if (node == null || depth > MAX_DEPTH || seen.size() >= MAX_NODES) return;
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (seen.put(object, Boolean.TRUE) != null) return;
            String type = object.optString("__typename");
            // The comparison is strictly greater-than, so among nodes of equal size the first one
            // visited stays.
            if (object.optLong("videoId", -1L) == targetId && (type.equals("Movie") || type.equals("Show"))
                    && (found[0] == null || object.length() > found[0].length())) {
                found[0] = object;
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                // depth grows by one for each nested object or array, so arrays count toward
                // MAX_DEPTH as well.
                collectTitleNodes(object.opt(keys.next()), depth + 1, targetId, found, seen);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            if (seen.put(array, Boolean.TRUE) != null) return;
            for (int i = 0; i < array.length(); i++) {
                collectTitleNodes(array.opt(i), depth + 1, targetId, found, seen);
            }
        }
    }

    /**
     * Maps a title node summary to a catalog record for the requested item. titleIds holds the
     * Netflix id and the runtime in minutes. Null when the node's kind differs from the item's or
     * a series lists no usable episode.
     */
    public static JSONObject toCatalogEntry(JSONObject summary, JSONObject titleIds, JSONObject item) throws JSONException {
        String type = summary.optString("__typename");
        String kind = item.optString("kind");
        String watchId = titleIds.optString("id");
        // An invalid watch id rejects the entry before the kinds are compared.
        if (!TitleMatcher.isValidTitleId(watchId)) return null;
        JSONObject record = new JSONObject()
                .put("catalogId", item.optLong("catalogId", -1L))
                .put("kind", kind)
                .put("name", item.optString("name"))
                .put("year", summary.optInt("latestYear"));
        if (kind.equals("movie")) {
            if (!type.equals("Movie")) return null;
            int minutes = titleIds.optInt("minutes");
            record.put("watchId", watchId).put("minutes", minutes);
            // For example, 95 minutes gives durationMs 5,700,000. Zero or missing minutes still
            // stores minutes but leaves durationMs out.
            if (minutes > 0) record.put("durationMs", minutes * 60000L);
            return record;
        }
        if (!kind.equals("series") || !type.equals("Show")) return null;
        JSONArray episodes = new JSONArray();
        JSONArray seasons = items(summary.opt("seasons"));
        for (int s = 0; s < seasons.length(); s++) {
            JSONObject season = seasons.optJSONObject(s);
            if (season == null) continue;
            // Takes the first numeric value among seasonNumber, number and seq. A missing or
            // non-positive value falls back to the 1-based position, so the third entry with no
            // number becomes season 3.
            int seasonNumber = firstInt(season, "seasonNumber", "number", "seq");
            if (seasonNumber < 1) seasonNumber = s + 1;
            JSONArray seasonEpisodes = items(season.opt("episodes"));
            for (int e = 0; e < seasonEpisodes.length(); e++) {
                JSONObject episode = seasonEpisodes.optJSONObject(e);
                if (episode == null) continue;
                // videoId wins over id when present. When neither holds a number, optLong gives 0,
                // and isValidTitleId decides whether "0" is usable.
                String id = String.valueOf(episode.has("videoId") ? episode.optLong("videoId") : episode.optLong("id"));
                String title = episode.optString("title").trim();
                int number = firstInt(episode, "episodeNumber", "number", "seq");
                // An episode without a valid id, a non-blank title or a positive number is
                // skipped, but the rest of the series is kept.
                if (!TitleMatcher.isValidTitleId(id) || title.isEmpty() || number < 1) continue;
                JSONObject entry = new JSONObject()
                        .put("season", seasonNumber)
                        .put("episode", number)
                        .put("title", title)
                        .put("watchId", id)
                        .put("numberedSeason", true);
                // Runtime is in seconds. For example, 2700 gives 2,700,000 ms, while anything
                // under a minute or over a day leaves durationMs out.
                long runtime = firstInt(episode, "runtimeSec", "runtime", "displayRuntimeSec");
                if (runtime >= 60 && runtime <= 86400) entry.put("durationMs", runtime * 1000L);
                episodes.put(entry);
            }
        }
        // A series with no usable episode or more than 3000 is rejected whole. reportCatalog uses
        // the same 3000 cap.
        if (episodes.length() == 0 || episodes.length() > 3000) return null;
        return record.put("episodes", episodes);
    }

    /** The items of a list that is either an array or a connection of {edges: [{node}]}. */
    private static JSONArray items(Object value) {
        JSONArray result = new JSONArray();
        // In a connection each edge is unwrapped to its node. An element with no node object is
        // kept as it is, and non-object elements are dropped.
        JSONArray list = value instanceof JSONArray ? (JSONArray) value
                : value instanceof JSONObject ? ((JSONObject) value).optJSONArray("edges") : null;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) continue;
            JSONObject node = item.optJSONObject("node");
            result.put(node != null ? node : item);
        }
        return result;
    }

    /**
     * Only keys whose value is a JSON number count, so a numeric string is skipped. optInt
     * truncates a fractional value. Returns 0 when no key matches, and callers treat that as
     * missing.
     */
    private static int firstInt(JSONObject object, String... keys) {
        for (String key : keys) {
            if (object.opt(key) instanceof Number) return object.optInt(key);
        }
        return 0;
    }
}
