/*
 * Stateless static helpers. resumeSeconds checks the lead time and leaves the slot arithmetic to
 * ResumeUtils. matchPart wraps matchParts, which indexes the guide's episodes of one season by
 * number. It then accepts a single candidate whose split title lines up with consecutive guide
 * titles, and works out where the wanted story starts.
 */
package com.google.android.gms.internal.cast;

import app.playback2.ResumeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import playback.GuideMatch;

/**
 * Slot timing and guide part matching shared by the service lookups.
 */
public final class GuideSlotUtils {
    // Separators between the episode titles of one combined catalog episode, e.g. "A / B".
    private static final String PART_SEPARATORS = "\\s*[/;|]\\s*";

    private GuideSlotUtils() {
    }

    /**
     * Seconds to resume at so playback joins the slot at the guide time, adding leadSeconds for
     * the time the app takes to start; -1 when the slot is not running or the values are out of
     * range.
     */
    public static long resumeSeconds(long slotStart, long slotEnd, long now, long leadSeconds) {
        // A lead below zero or above an hour gives -1 without calling ResumeUtils, e.g. 30 passes
        // through as the int 30.
        if (leadSeconds < 0 || leadSeconds > 3600) return -1;
        return ResumeUtils.computeResumeSeconds(slotStart, slotEnd, now, (int) leadSeconds);
    }

    /**
     * The catalog episode that covers the wanted guide episode as one of 2 to maxParts stories,
     * with the story's part number and start second; null when none or several fit.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static GuideMatch matchPart(JSONArray guideEpisodes, JSONArray candidates, JSONObject wanted,
            Function normalize, int maxParts) {
        // normalize must map raw titles to comparison keys; all title comparisons use its output.
        Object[] match = matchParts(guideEpisodes, candidates, wanted, (Function<String, String>) normalize, maxParts);
        return match == null ? null
                : new GuideMatch((JSONObject) match[0], (Integer) match[1], (Integer) match[2], (Double) match[3]);
    }

    /**
     * A catalog episode whose title joins the titles of 2 to maxParts consecutive guide episodes
     * of the wanted season ("A / B"), one of them the wanted episode. Exactly one candidate must
     * fit; any doubt gives null. Returns {candidate, part, partCount, story start seconds}.
     */
    private static Object[] matchParts(JSONArray guideEpisodes, JSONArray candidates, JSONObject wanted,
            Function<String, String> normalize, int maxParts) {
        // Inputs larger than 1500 guide items or 3000 candidates give null, which bounds the
        // nested loops.
        if (guideEpisodes == null || candidates == null || wanted == null || maxParts < 2
                || guideEpisodes.length() > 1500 || candidates.length() > 3000) return null;
        int season = wanted.optInt("season");
        int number = wanted.optInt("episode");
        // episodeTitle is preferred over title; an empty key skips the title check below.
        String wantedTitle = normalize.apply(wanted.optString("episodeTitle", wanted.optString("title")));
        // The guide's episodes of the wanted season by number; a repeated number is ambiguous.
        TreeMap<Integer, JSONObject> guide = new TreeMap<>();
        for (int i = 0; i < guideEpisodes.length(); i++) {
            JSONObject item = guideEpisodes.optJSONObject(i);
            if (item == null || item.optInt("season") != season) continue;
            // put returns the earlier item, so a number seen twice makes the whole match null.
            if (guide.put(item.optInt("episode"), item) != null) return null;
        }
        JSONObject wantedGuide = guide.get(number);
        if (wantedGuide == null) return null;
        String guideTitle = normalize.apply(wantedGuide.optString("name"));
        // Titles that are empty or generic such as episode12 cannot identify a part, and a
        // differing wanted title rejects the slot.
        if (guideTitle.isEmpty() || guideTitle.matches("episode\\d+")
                || (!wantedTitle.isEmpty() && !wantedTitle.equals(guideTitle))) return null;
        Object[] found = null;
        for (int i = 0; i < candidates.length(); i++) {
            JSONObject candidate = candidates.optJSONObject(i);
            if (candidate == null) continue;
            // Candidates with no season field are tried for any season.
            if (candidate.has("season") && candidate.optInt("season") != season) continue;
            // For example "A / B; C" gives three pieces, while a name with one piece or more than
            // maxParts pieces is skipped.
            String[] raw = candidate.optString("name").trim().split(PART_SEPARATORS);
            if (raw.length < 2 || raw.length > maxParts) continue;
            List<String> parts = new ArrayList<>();
            for (String piece : raw) {
                String key = normalize.apply(piece);
                // A piece that normalizes to empty stops the list, and the size check then skips
                // the candidate.
                if (key.isEmpty()) break;
                parts.add(key);
            }
            if (parts.size() != raw.length) continue;
            int part = parts.indexOf(guideTitle) + 1;
            // The guide title must appear exactly once among the pieces.
            if (part < 1 || parts.lastIndexOf(guideTitle) + 1 != part) continue;
            // The other titles must be the guide's neighbouring episodes, in order.
            int first = number - (part - 1);
            boolean run = true;
            long before = 0;
            for (int k = 0; k < parts.size() && run; k++) {
                JSONObject neighbour = guide.get(first + k);
                run = neighbour != null && parts.get(k).equals(normalize.apply(neighbour.optString("name")));
                if (run && k < part - 1) {
                    long duration = neighbour.optLong("durationMs");
                    // before sums the guide durations of the earlier parts; one missing or zero
                    // duration sets it to -1, and it stays -1.
                    before = before < 0 || duration <= 0 ? -1 : before + duration;
                }
            }
            if (!run) continue;
            // A second fitting candidate is treated as doubt, so the result is null.
            if (found != null) return null;
            double start;
            if (part == 1) {
                start = 0.0;
            } else if (before > 0) {
                start = before / 1000.0;
            } else if (candidate.optLong("durationMs") > 0) {
                // Without guide durations the candidate's length is split evenly, e.g. 3,600,000
                // ms, part 2 of 3, gives 1200.0 seconds.
                start = candidate.optLong("durationMs") * (part - 1) / (double) parts.size() / 1000.0;
            } else {
                start = -1.0;
            }
            found = new Object[] {candidate, part, parts.size(), start};
        }
        return found;
    }
}
