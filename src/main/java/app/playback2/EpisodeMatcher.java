/*
 * Decides which raw episode stands for a target episode from a detailed listing, returning that
 * raw JSON object, or null when the input is malformed or the evidence is weak.
 * findMatchingEpisode indexes both listings by season:episode and by normalized title, then tries
 * two routes in order. The first is a unique title match confirmed by neighbours in the same
 * season. The second, used only when no raw title matches, takes the raw episode at the target's
 * own number and accepts it only when nearby episodes line up and the titles are equal or close.
 * normalizeTitle and splitTitle supply the title forms both routes compare.
 */
package app.playback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Finds the raw episode that corresponds to a target episode by comparing titles and episode numbers. */
public abstract class EpisodeMatcher {
    /**
     * Splits "prefix - title", "prefix -- title" or "prefix: title" into a prefix of 3–70
     * characters and a title of 3–300 characters; the whole string must match.
     */
    public static final Pattern TITLE_SPLIT_PATTERN =
        Pattern.compile("^(.{3,70})(?:\\s+--\\s+|\\s+-\\s+|:\\s+)(.{3,300})$");

    /**
     * Trims, drops a leading "the " and a trailing "(1)" to "(99)" or "(Part N)", then applies
     * normalize. For example, "The Reunion (Part 2)" becomes "Reunion (Part 2)" and then
     * "Reunion".
     */
    public static String normalizeTitle(String value, Function normalize) {
        value = value.trim().replaceFirst("(?i)^the\\s+", "")
            .replaceFirst("(?i)\\s*\\((?:part\\s*)?[1-9][0-9]?\\)\\s*$", "");
        return (String) normalize.apply(value);
    }

    /**
     * Returns {prefix, title}, or null when no separator fits the length limits.
     */
    public static String[] splitTitle(String value) {
        Matcher matcher = TITLE_SPLIT_PATTERN.matcher(value);
        return matcher.matches() ? new String[] { matcher.group(1), matcher.group(2) } : null;
    }

    public static JSONObject findMatchingEpisode(JSONArray detailed, JSONArray rawEpisodes,
            JSONObject target, Function normalize) throws JSONException {
        // Gives up with null when detailed or target is null, or when either listing has more than
        // 1500 entries.
        if (detailed == null || target == null || detailed.length() > 1500 ||
            rawEpisodes.length() > 1500) return null;
        HashMap<String, JSONObject> byEp = new HashMap<>();
        HashMap<String, JSONObject> rawByEp = new HashMap<>();
        HashMap<String, List<JSONObject>> byTitle = new HashMap<>();
        HashMap<String, List<JSONObject>> rawByTitle = new HashMap<>();
        HashMap<String, List<JSONObject>> byImportantTitle = new HashMap<>();
        HashMap<String, List<JSONObject>> rawByImportantTitle = new HashMap<>();
        HashSet<String> ids = new HashSet<>();
        // Any detailed entry with a season or episode below 1, or a second entry on the same
        // season:episode, aborts the whole match with null.
        for (int i = 0; i < detailed.length(); i++) {
            JSONObject item = detailed.getJSONObject(i);
            if (item.optInt("season") < 1 || item.optInt("episode") < 1 ||
                byEp.putIfAbsent(item.optInt("season") + ":" + item.optInt("episode"), item) != null) return null;
            String n = (String) normalize.apply(item.optString("name"));
            if (!n.isEmpty()) byTitle.computeIfAbsent(n, k -> new ArrayList<>()).add(item);
            String important = normalizeTitle(item.optString("name"), normalize);
            if (!important.isEmpty()) byImportantTitle.computeIfAbsent(important, k -> new ArrayList<>()).add(item);
        }
        for (int i = 0; i < rawEpisodes.length(); i++) {
            JSONObject item = rawEpisodes.getJSONObject(i);
            String key = item.optInt("season") + ":" + item.optInt("episode");
            String id = item.optString("id");
            // Raw entries need season ≥ 1, episode ≥ 0, and a non-empty id that is unique across
            // the list. Episode 0 entries are kept for title lookups but not indexed by number, so
            // only numbered slots must be unique.
            if (item.optInt("season") < 1 || item.optInt("episode") < 0 || id.isEmpty() ||
                (item.optInt("episode") > 0 && rawByEp.putIfAbsent(key, item) != null) ||
                !ids.add(id)) return null;
            String n = (String) normalize.apply(item.optString("name"));
            if (!n.isEmpty()) rawByTitle.computeIfAbsent(n, k -> new ArrayList<>()).add(item);
            String important = normalizeTitle(item.optString("name"), normalize);
            if (!important.isEmpty()) rawByImportantTitle.computeIfAbsent(important, k -> new ArrayList<>()).add(item);
        }
        JSONObject missing = byEp.get(target.optInt("season") + ":" + target.optInt("episode"));
        String targetTitle = (String) normalize.apply(target.optString("episodeTitle"));
        // The target must exist in detailed at its season:episode, with a non-empty normalized
        // title that is not just "episode" plus digits and that equals that entry's normalized
        // name.
        if (missing == null || targetTitle.isEmpty() || targetTitle.matches("episode\\d+") ||
            !targetTitle.equals(normalize.apply(missing.optString("name")))) return null;
        List<JSONObject> missingTitles = byTitle.get(targetTitle),
            rawTitles = rawByTitle.get(targetTitle);
        // Records whether some raw episode has exactly the target's normalized title. Without one,
        // the lookup retries with normalizeTitle forms, but only when that form differs.
        boolean numberedRaw = rawTitles != null;
        if (!numberedRaw) {
            String importantTarget = normalizeTitle(target.optString("episodeTitle"), normalize);
            if (!importantTarget.equals(targetTitle)) {
                missingTitles = byImportantTitle.get(importantTarget);
                rawTitles = rawByImportantTitle.get(importantTarget);
            }
        }
        // First route: the title must pick out exactly one detailed episode, the target itself,
        // and exactly one raw episode.
        if (missingTitles != null && missingTitles.size() == 1 &&
            missingTitles.get(0) == missing && rawTitles != null && rawTitles.size() == 1) {
            JSONObject targetMatch = rawTitles.get(0);
            // offset is the raw episode number minus the target's. With target 5 matched to raw 7,
            // offset is 2, so an episode 3 whose unique title sits at raw 5 counts as consistent.
            int season = target.optInt("season"), rawSeason = targetMatch.optInt("season"),
                offset = targetMatch.optInt("episode") - target.optInt("episode"),
                supporting = 0, consistent = 0;
            for (int i = 0; i < detailed.length(); i++) {
                JSONObject item = detailed.getJSONObject(i);
                // supporting counts the target season's other episodes whose title is unique on
                // both sides and lands in the matched raw season.
                if (item == missing || item.optInt("season") != season) continue;
                String n = (String) normalize.apply(item.optString("name"));
                List<JSONObject> detailMatches = byTitle.get(n), rawMatches = rawByTitle.get(n);
                if (detailMatches == null || detailMatches.size() != 1 || rawMatches == null || rawMatches.size() != 1 ||
                    rawMatches.get(0).optInt("season") != rawSeason) continue;
                supporting++;
                if (rawMatches.get(0).optInt("episode") - item.optInt("episode") == offset) consistent++;
            }
            // An exact title match needs three supporting episodes; a match found only through
            // normalizeTitle forms also needs two of them at the same offset.
            if (supporting >= 3 && (numberedRaw || consistent >= 2)) return targetMatch;
        }
        // Second route: runs only when no raw title matched, exact or by normalizeTitle form, and
        // tests the raw episode at the target's own season and episode number.
        if (!numberedRaw && rawTitles == null) {
            int targetSeason = missing.optInt("season"), targetEpisode = missing.optInt("episode");
            JSONObject atEpisode = rawByEp.get(targetSeason + ":" + targetEpisode);
            if (atEpisode == null) return null;
            // Counts how often each "prefix - title" prefix occurs among the season's raw episodes.
            HashMap<String, Integer> titlePrefixes = new HashMap<>();
            for (int i = 0; i < rawEpisodes.length(); i++) {
                JSONObject item = rawEpisodes.getJSONObject(i);
                if (item.optInt("season") != targetSeason || item.optInt("episode") < 1) continue;
                String[] parts = splitTitle(item.optString("name"));
                if (parts != null)
                    titlePrefixes.merge((String) normalize.apply(parts[0]), 1, Integer::sum);
            }
            HashMap<String, List<JSONObject>> rawTitlePool = new HashMap<>();
            HashMap<String, String> rawNames = new HashMap<>();
            int numberedSeasonEpisodes = 0;
            // Pools titles after dropping any prefix seen at least three times in the target
            // season, keeping the part after the separator.
            for (int i = 0; i < rawEpisodes.length(); i++) {
                JSONObject item = rawEpisodes.getJSONObject(i);
                if (item.optInt("season") == targetSeason && item.optInt("episode") > 0) numberedSeasonEpisodes++;
                String[] parts = splitTitle(item.optString("name"));
                String title = parts != null &&
                    titlePrefixes.getOrDefault(normalize.apply(parts[0]), 0) >= 3 ?
                    parts[1] : item.optString("name");
                String n = (String) normalize.apply(title);
                if (!n.isEmpty()) rawTitlePool.computeIfAbsent(n, k -> new ArrayList<>()).add(item);
                rawNames.put(item.optInt("season") + ":" + item.optInt("episode"), n);
            }
            String rawName = rawNames.get(targetSeason + ":" + targetEpisode);
            if (rawName == null) return null;
            // replacement means the raw slot already carries the target title: either its pooled
            // title equals it, or its split title does and no other raw episode has that title, by
            // split title or by full name.
            boolean replacement = targetTitle.equals(rawName);
            if (!replacement) {
                String[] parts = splitTitle(atEpisode.optString("name"));
                if (parts != null && targetTitle.equals(normalize.apply(parts[1]))) {
                    int episodeCount = 0;
                    for (int i = 0; i < rawEpisodes.length(); i++) {
                        JSONObject item = rawEpisodes.getJSONObject(i);
                        String[] itemParts = splitTitle(item.optString("name"));
                        String itemTitle = itemParts == null ? item.optString("name") : itemParts[1];
                        if (targetTitle.equals(normalize.apply(itemTitle))) episodeCount++;
                    }
                    replacement = episodeCount == 1;
                }
            }
            List<JSONObject> anchorCandidates = rawTitlePool.get(targetTitle),
                anchorDetails = byTitle.get(targetTitle);
            // If the target title is in the pool at all, it must belong only to the raw slot being
            // tested; the detailed title must also be unique and belong to the target.
            if (anchorCandidates != null &&
                (anchorCandidates.size() != 1 || anchorCandidates.get(0) != atEpisode)) return null;
            if (anchorDetails == null || anchorDetails.size() != 1) return null;
            if (anchorDetails.get(0) != missing) return null;
            // Without a title match, the raw slot's title must not name another detailed episode,
            // because that slot would then belong to that episode.
            if (!replacement && byTitle.containsKey(rawName)) return null;
            int close = 0, verifiable = 0, before = 0, after = 0;
            // verifiable counts every detailed episode of the season, the target included. close
            // counts the others whose unique title is pooled at exactly their own numbered raw
            // slot; before and after count those within four episodes on each side.
            for (int i = 0; i < detailed.length(); i++) {
                JSONObject item = detailed.getJSONObject(i);
                if (item.optInt("season") != targetSeason) continue;
                verifiable++;
                if (item == missing) continue;
                int episode = item.optInt("episode");
                String n = (String) normalize.apply(item.optString("name"));
                List<JSONObject> detailMatches = byTitle.get(n), rawMatches = rawTitlePool.get(n);
                JSONObject mapped = rawByEp.get(targetSeason + ":" + episode);
                if (detailMatches == null || detailMatches.size() != 1 || rawMatches == null || rawMatches.size() != 1 ||
                    rawMatches.get(0) != mapped) continue;
                close++;
                if (episode < targetEpisode && targetEpisode - episode <= 4) before++;
                if (episode > targetEpisode && episode - targetEpisode <= 4) after++;
            }
            // A replacement needs 3 close episodes; otherwise 75% of the other comparable
            // episodes, and at least 3. With 10 verifiable and 12 numbered raw episodes, ceil(9 ×
            // 0.75) = 7.
            int required = replacement ? 3
                : Math.max(3, (int) Math.ceil(
                    (Math.min(verifiable, numberedSeasonEpisodes) - 1) * 0.75));
            // alternate is the raw slot's title with any prefix removed; it is the text compared
            // with the target title.
            String alternate = splitTitle(atEpisode.optString("name")) == null
                ? rawName : (String) normalize.apply(splitTitle(atEpisode.optString("name"))[1]);
            // A non-replacement also needs two confirmed neighbours on each side, and both titles
            // must be at least 8 characters long.
            if (close < required ||
                (!replacement && (before < 2 || after < 2 || targetTitle.length() < 8 ||
                    alternate.length() < 8))) return null;
            // A target of 12 or more characters that the raw title merely extends is accepted
            // without the distance check.
            if (!replacement && !(targetTitle.length() >= 12 && alternate.startsWith(targetTitle))) {
                // Edit distance between the titles must stay within 18% of the longer title.
                int[] rows = new int[alternate.length() + 1], current = new int[alternate.length() + 1];
                for (int i = 0; i <= alternate.length(); i++) rows[i] = i;
                for (int i = 1; i <= targetTitle.length(); i++) {
                    current[0] = i;
                    for (int j = 1; j <= alternate.length(); j++) {
                        int cost = targetTitle.charAt(i - 1) == alternate.charAt(j - 1) ? 0 : 1;
                        current[j] = Math.min(current[j - 1] + 1, Math.min(rows[j] + 1, rows[j - 1] + cost));
                    }
                    // After the swap, rows holds the distances for the first i target characters
                    // against every prefix of alternate.
                    int[] swap = rows; rows = current; current = swap;
                }
                // For a longer title of 20 characters, floor(20 × 0.18) = 3 edits are allowed.
                if (rows[alternate.length()] > Math.floor(
                    Math.max(targetTitle.length(), alternate.length()) * 0.18)) return null;
            }
            return atEpisode;
        }
        return null;
    }

}
