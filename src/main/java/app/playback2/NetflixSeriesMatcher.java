/*
 * Matches a guide series to one Netflix title by reading the JSON-LD item lists on the public
 * genre page, then checking each candidate's title page. Candidate ids come from list entries
 * whose URL, type and normalized name fit the item. Each candidate page is parsed with
 * NetflixLookup and mapped to a catalog entry. The entry is kept only if the title is available,
 * has the same name and shares at least three distinct episode titles. The static cache keeps the
 * genre page across calls and is locked on each read and write. The method returns null when no
 * title matches or when more than one does.
 */
package app.playback2;

import app.dispatch.DispatchHolder;

import util.TextHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetflixSeriesMatcher {
    /**
     * Keyed by URL, each entry pairs the System.nanoTime of its fetch with the page body.
     */
    public static final HashMap<String, LongStringKey> cache = new HashMap<>();

    public static JSONObject matchNetflixTitle(JSONObject item, DispatchHolder dispatcher) throws IOException, JSONException {
        // Only series with at least three guide episodes are considered, because the episode
        // overlap test below needs three shared titles.
        if (!item.optString("kind").equals("series") || item.optJSONArray("guideEpisodes") == null || item.getJSONArray("guideEpisodes").length() < 3) return null;
        // Every fetch in this call shares a single deadline 12 seconds from now.
        long deadline = System.nanoTime() + 12_000_000_000L;
        LongStringKey cached;
        synchronized (cache) {
            cached = cache.get("https://www.netflix.com/browse/genre/83");
        }
        // The genre page is reused for six hours once it contained structured data.
        if (cached == null || System.nanoTime() - cached.timestampMs > 21_600_000_000_000L) {
            cached = new LongStringKey(System.nanoTime(), dispatcher.fetchResponse("https://www.netflix.com/browse/genre/83", null, deadline, 4_000_000));
            // A page without JSON-LD is still used for this call but is not cached, so the next
            // call fetches it again.
            if (cached.label.contains("application/ld+json")) synchronized (cache) {
                cache.put("https://www.netflix.com/browse/genre/83", cached);
            }
        }
        // Insertion order keeps candidate ids in page order and drops an id that appears in
        // several lists.
        Set<String> ids = new LinkedHashSet<>();
        java.util.regex.Matcher jsonLdScriptMatcher = Pattern.compile("<script\\b[^>]*type=[\"']application/ld\\+json[\"'][^>]*>([\\s\\S]*?)</script>", Pattern.CASE_INSENSITIVE).matcher(cached.label);
        while (jsonLdScriptMatcher.find()) {
            JSONObject object;
            try {
                // A script block that is not valid JSON is skipped, so it does not fail the whole
                // lookup.
                object = new JSONObject(jsonLdScriptMatcher.group(1));
            } catch (JSONException ignored) {
                continue;
            }
            JSONArray elements = object.optJSONArray("itemListElement");
            if (!"ItemList".equals(object.optString("@type")) || elements == null) continue;
            for (int index = 0; index < elements.length(); index++) {
                JSONObject elementObject = elements.optJSONObject(index);
                JSONObject candidateItem = elementObject == null ? null : elementObject.optJSONObject("item");
                if (candidateItem == null) continue;
                // The URL must be a bare title link whose id has one to eleven digits and no
                // leading zero, so Long.parseLong below cannot overflow.
                java.util.regex.Matcher urlMatcher = Pattern.compile("^https://www\\.netflix\\.com/title/([1-9][0-9]{0,10})/?$").matcher(candidateItem.optString("url"));
                String type = item.optString("kind").equals("movie") ? "Movie" : "TVSeries";
                if (urlMatcher.matches() && type.equals(candidateItem.optString("@type")) && TextHelpers.normalizeName(candidateItem.optString("name")).equals(TextHelpers.normalizeName(item.optString("name")))) ids.add(urlMatcher.group(1));
            }
        }
        JSONObject result = null;
        // Too many candidates make the match ambiguous, so none are checked.
        for (String id : ids.size() > 4 ? Collections.<String>emptyList() : new ArrayList<>(ids)) {
            JSONObject context = NetflixLookup.parseReactContext(dispatcher.fetchResponse(android.support.v4.media.StaticHelpers.concat("https://www.netflix.com/title/", id), null, deadline, 4_000_000));
            long targetMovieId = Long.parseLong(id);
            JSONObject[] found = {null};
            NetflixLookup.collectTitleNodes(context, 0, targetMovieId, found, new java.util.LinkedHashMap<>());
            JSONObject titleNode = found[0];
            JSONObject summary = new JSONObject();
            if (titleNode != null)
                for (String key : new String[] {"__typename", "videoId", "title", "isAvailable", "latestYear", "seasons"})
                    if (titleNode.has(key)) summary.put(key, titleNode.get(key));
            JSONObject mapped = titleNode == null
                    ? null
                    : NetflixLookup.toCatalogEntry(summary, new JSONObject().put("id", id).put("minutes", (int) Math.ceil(titleNode.optInt("runtimeSec") / 60.0)), item);
            if (mapped == null || titleNode == null
                    || !titleNode.optBoolean("isAvailable")
                    || !TextHelpers.normalizeName(titleNode.optString("title")).equals(TextHelpers.normalizeName(item.optString("name"))))
                continue;
            if (item.optString("kind").equals("movie")) {
                if (!titleNode.optString("__typename").equals("Movie")
                        || titleNode.optInt("runtimeSec") < 60
                        || item.optInt("year") <= 0
                        || titleNode.optInt("latestYear") != item.optInt("year")
                        || (item.optInt("minutes") > 0 && Math.abs(titleNode.optInt("runtimeSec") / 60.0 - item.optInt("minutes")) > 10))
                    continue;
            } else {
                if (!titleNode.optString("__typename").equals("Show")) continue;
                // Each side contributes only the titles that occur once on that side, and the
                // guide must share at least three of them with the Netflix episodes.
                Set<String> matching = collectUniqueValues(item.optJSONArray("guideEpisodes"), "name");
                matching.retainAll(collectUniqueValues(mapped.optJSONArray("episodes"), "title"));
                if (matching.size() < 3) continue;
            }
            // More than one matching title is ambiguous.
            if (result != null) return null;
            result = mapped;
        }
        return result;
    }

    /**
     * Returns the normalized values of key that appear exactly once in the array, so a repeated
     * title cannot count toward a match. For example, names A, A, B give only B. Blank values and
     * values that normalize to episode followed by digits are dropped, and a null array gives an
     * empty set.
     */
    public static HashSet<String> collectUniqueValues(JSONArray values, String key) {
        Map<String, Integer> counts = new HashMap<>();
        for (int index = 0; values != null && index < values.length(); index++) {
            JSONObject objectValue = values.optJSONObject(index);
            if (objectValue == null) continue;
            String normalized = TitleMatcher.normalizeTitle(objectValue.optString(key));
            if (!normalized.isEmpty()
                    && !normalized.matches("episode\\d+"))
                counts.merge(normalized, 1, java.lang.Integer::sum);
        }
        HashSet<String> result = new HashSet<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) if (entry.getValue() == 1) result.add(entry.getKey());
        return result;
    }
}
