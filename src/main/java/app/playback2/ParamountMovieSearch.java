/*
 * Finds a movie's page URL on a streaming site, returning it only when exactly one candidate is
 * confirmed. findMovie fetches a search result built by buildSearchUrl and scans the HTML's anchor
 * tags for movie links whose aria-label passes titlesMatch. It then downloads each candidate's
 * highlight JSON and checks the title, the premiere year and the minutes from parseDuration. Every
 * download shares one deadline, 12 seconds after the call starts.
 */
package app.playback2;

import android.support.v4.media.StaticHelpers;

import util.TextHelpers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParamountMovieSearch {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so uppercase <A ...> tags are found too.
     */
    public static final Pattern ANCHOR_TAG_PATTERN = Pattern.compile("<a\\b[^>]*>", 2);
    /**
     * Group 1 is the relative movie path. Group 2 is the 8 to 64 character id used for both the
     * highlight and the result URLs.
     */
    public static final Pattern MOVIE_LINK_PATTERN = Pattern.compile("\\bhref=\"(/movies/video/([A-Za-z0-9_-]{8,64})/)\"");
    public static final Pattern ARIA_LABEL_PATTERN = Pattern.compile("\\baria-label=\"([^\"]{1,200})\"");
    /**
     * Hours and minutes are each optional, so "1H 45M", "2h" and "45 M" all match.
     */
    public static final Pattern DURATION_PATTERN = Pattern.compile("^\\s*(?:(\\d{1,2})\\s*H)?\\s*(?:(\\d{1,2})\\s*M)?\\s*$", 2);

    public static JSONObject findMovie(JSONObject match, SwitchedCallback retries) throws IOException, JSONException {
        // Anything other than kind "movie" returns null, and so do empty names and names over 160
        // characters.
        if (!"movie".equals(match.optString("kind")))
            return null;
        String name = match.optString("name").trim();
        if (name.isEmpty() || name.length() > 160)
            return null;
        int minutes = match.optInt("minutes");
        int year = match.optInt("year");
        long timeoutNanos = System.nanoTime() + 12000000000L;
        String response = retries.downloadChunk(buildSearchUrl(name), timeoutNanos, 2000000);
        String html = new JSONObject(response).optString("html");
        ArrayList<String> ids = new ArrayList<>();
        String page = html == null ? "" : html;
        Matcher anchorMatcher = ANCHOR_TAG_PATTERN.matcher(page);
        while (anchorMatcher.find()) {
            // Collection stops at 40 distinct ids. More than 4 ids is treated as too ambiguous and
            // returns null.
            if (ids.size() >= 40)
                break;
            String tag = anchorMatcher.group();
            Matcher linkMatcher = MOVIE_LINK_PATTERN.matcher(tag);
            Matcher labelMatcher = ARIA_LABEL_PATTERN.matcher(tag);
            if (linkMatcher.find() && labelMatcher.find()) {
                // &amp; is decoded last, so "&amp;lt;" yields "&lt;" rather than "<".
                String label = labelMatcher.group(1).replace("&#39;", "'").replace("&#039;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                if (titlesMatch(label, name, year)) {
                    String id = linkMatcher.group(2);
                    if (!ids.contains(id))
                        ids.add(id);
                }
            }
        }
        if (ids.size() > 4)
            return null;
        JSONObject result = null;
        for (String id : ids.subList(0, Math.min(4, ids.size()))) {
            String highlightUrl = StaticHelpers.concat("https://www.paramountplus.com/highlight/movies/", id, "/");
            JSONObject highlight = new JSONObject(retries.downloadChunk(highlightUrl, timeoutNanos, 2000000)).optJSONObject("highlight");
            boolean matched = false;
            if (highlight != null && titlesMatch(highlight.optString("titleText"), name, year)) {
                String premiereDate = highlight.optString("premiereDate");
                // premiereYear is taken from the leading four digits, so "2015-06-12" gives 2015.
                // Any other shape leaves it 0, meaning unknown.
                int premiereYear = premiereDate.matches("^\\d{4}.*") ? Integer.parseInt(premiereDate.substring(0, 4)) : 0;
                int duration = parseDuration(highlight.optString("movieDuration"));
                // A known year more than one off rejects; otherwise a known duration decides.
                boolean yearKnown = year > 0 && premiereYear > 0;
                // Example: a request for 2010 and 100 minutes against a premiere in 2011 and 108
                // minutes passes the year check, but the 8-minute gap then resets matched to
                // false. With no year, 100 against 103 minutes matches on duration alone.
                if (!yearKnown || Math.abs(year - premiereYear) <= 1) {
                    matched = yearKnown;
                    if (minutes > 0 && duration > 0)
                        matched = Math.abs(minutes - duration) <= 5;
                }
            }
            if (matched) {
                // A second confirmed candidate makes the answer ambiguous, so null is returned
                // rather than either URL.
                if (result != null)
                    return null;
                // name and year are the caller's values, while minutes comes from the site's
                // duration, which is 0 when unparsable.
                result = new JSONObject().put("url", "https://www.paramountplus.com/movies/video/" + id + "/").put("name", name).put("year", year).put("minutes", parseDuration(highlight.optString("movieDuration")));
            }
        }
        return result;
    }

    public static int parseDuration(String value) {
        String input = value == null ? "" : value;
        Matcher matcher = DURATION_PATTERN.matcher(input);
        // A blank string matches the pattern with both groups null, so it returns 0 instead of
        // throwing.
        if (!matcher.matches() || (matcher.group(1) == null && matcher.group(2) == null))
            return 0;
        return (matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1)) * 60) + (matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : 0);
    }

    public static boolean titlesMatch(String actual, String expected, int year) {
        if (TextHelpers.normalizeTitle(expected).equals(TextHelpers.normalizeTitle(actual)))
            return true;
        // Second chance for labels such as "Title (2010)". The year must equal the caller's
        // positive year, and the remaining title must normalize to the same text.
        Matcher withYearMatcher = Pattern.compile("^(.*?)\\s+\\(([0-9]{4})\\)$").matcher(actual.trim());
        return year > 0 && withYearMatcher.matches() && Integer.toString(year).equals(withYearMatcher.group(2)) && TextHelpers.normalizeTitle(expected).equals(TextHelpers.normalizeTitle(withYearMatcher.group(1)));
    }

    public static String buildSearchUrl(String name) throws UnsupportedEncodingException {
        StringBuilder terms = new StringBuilder();
        // Each word is URL-encoded on its own and joined with "%2B", an encoded plus, so "Big
        // Short" becomes "Big%2BShort".
        for (String word : name.trim().split("\\s+")) {
            if (terms.length() > 0)
                terms.append("%2B");
            terms.append(URLEncoder.encode(word, "UTF-8"));
        }
        return "https://www.paramountplus.com/search/lookup/?term=" + terms + "&timeZone=America%2FNew_York";
    }
}
