/*
 * Finds Prime Video title IDs and season details by fetching public pages and reading the JSON
 * embedded in their hydration script tag. fetchPage downloads a detail or search page under a
 * shared rate limit and returns null on any failure. parseHydrationData pulls out the page body
 * JSON, which findTitleIds filters for a matching title and year and parseSeasonInfo reduces to a
 * season summary. collectBenefits and hasPrimeBenefit decide the season's Prime flag from the
 * benefit entries found in its action data.
 */
package app.playback2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.TextHelpers;

public abstract class PrimeVideoLookup {

    /**
     * Flag 32 is Pattern.DOTALL, so the lazy group can span line breaks inside the script body;
     * only the first matching script tag is used.
     */
    public static final Pattern hydrationPattern =
            Pattern.compile("<script[^>]*id=\"dv-web-page-hydration-data\"[^>]*>(.*?)</script>", 32);
    public static final Pattern detailPathPattern =
            Pattern.compile("^/detail/[A-Z0-9]{10,40}$");
    public static final Pattern titleIdPattern =
            Pattern.compile("[A-Z0-9]{10}");
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so "season 3" matches as well as "Season 3".
     */
    public static final Pattern seasonLabelPattern =
            Pattern.compile("^Season (\\d{1,3})$", 2);
    public static final Pattern detailUrlPattern =
            Pattern.compile("^https://www\\.primevideo\\.com/detail/[A-Z0-9]{10,40}$");
    /**
     * Earliest time in milliseconds at which fetchPage may send its next request; every thread
     * reads and updates it only while holding the class lock.
     */
    public static long nextRequestTime = 0L;

    /**
     * Throws IllegalArgumentException when the page has no hydration script, and returns an empty
     * list when there is no Grid container or no entity matches.
     */
    public static ArrayList findTitleIds(int year, String html, String title, boolean movie) throws JSONException {
        JSONObject body = parseHydrationData(html);
        if (body == null) {
            throw new IllegalArgumentException("LOOKUP_FAILED");
        } else {
            JSONArray containers = body.optJSONArray("containers");
            JSONObject grid = null;

            // Only the first container whose type is "Grid" is searched.
            for (int index = 0; containers != null && index < containers.length() && grid == null; ++index) {
                JSONObject container = containers.getJSONObject(index);
                if ("Grid".equals(container.optString("containerType"))) {
                    grid = container;
                }
            }

            // The LinkedHashSet drops repeated IDs but keeps them in the order the entities
            // appear.
            Set<String> ids = new LinkedHashSet<>();
            JSONArray entities;
            if (grid == null) {
                entities = null;
            } else {
                entities = grid.optJSONArray("entities");
            }

            String normalizedTitle = TextHelpers.normalizeTitle(title);

            for (int index = 0; entities != null && index < entities.length(); ++index) {
                JSONObject entity = entities.getJSONObject(index);
                String entityType;
                if (movie) {
                    entityType = "Movie";
                } else {
                    entityType = "TV Show";
                }

                // Titles are compared after TextHelpers.normalizeTitle on both sides, and the
                // entity type must be "Movie" or "TV Show" according to the movie flag.
                if (entityType.equals(entity.optString("entityType")) && normalizedTitle.equals(TextHelpers.normalizeTitle(entity.optString("displayTitle")))) {
                    // optInt gives 0 when releaseYear is missing, which the next check treats as
                    // unknown and accepts.
                    int releaseYear = entity.optInt("releaseYear");
                    // Allow the release year to differ by one from the requested year
                    if ((year <= 0 || releaseYear <= 0 || Math.abs(releaseYear - year) <= 1) && titleIdPattern.matcher(entity.optString("titleID")).matches()) {
                        ids.add(entity.optString("titleID"));
                    }
                }
            }

            return new ArrayList<>(ids);
        }
    }

    public static JSONObject parseHydrationData(String html) throws JSONException {
        Matcher matcher = hydrationPattern.matcher(html);
        if (!matcher.find()) {
            return null;
        } else {
            // getJSONObject throws JSONException if init, preparations or body is missing, so a
            // script with another layout fails rather than returning null.
            return new JSONObject(matcher.group(1)).getJSONObject("init").getJSONObject("preparations").getJSONObject("body");
        }
    }

    // Walks the JSON tree and records every benefit with the closest enclosing entitlement and material type.
    public static void collectBenefits(Object node, String entitlement, String material, JSONArray out) throws JSONException {
        // Because entitlement and material are parameters, a value set inside one branch reaches
        // only that branch's descendants and never its siblings.
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;

            for (int index = 0; index < array.length(); ++index) {
                collectBenefits(array.get(index), entitlement, material, out);
            }
        } else {
            if (node instanceof JSONObject) {
                JSONObject object = (JSONObject) node;
                if (object.has("entitlementType")) {
                    // The object's own type is read before its benefitId is recorded, so a benefit
                    // sitting in the same object as an entitlementType takes that type.
                    entitlement = object.optString("entitlementType");
                }

                if (object.has("videoMaterialType")) {
                    material = object.optString("videoMaterialType");
                }

                if (object.has("benefitId")) {
                    // A missing ancestor value is stored as an empty string, so every recorded
                    // entry has all three keys.
                    String entitlementValue;
                    if (entitlement == null) {
                        entitlementValue = "";
                    } else {
                        entitlementValue = entitlement;
                    }

                    String materialValue;
                    if (material == null) {
                        materialValue = "";
                    } else {
                        materialValue = material;
                    }

                    JSONObject benefit = new JSONObject();
                    benefit = benefit.put("benefit", object.optString("benefitId"));
                    benefit = benefit.put("entitlement", entitlementValue);
                    out.put(benefit.put("material", materialValue));
                }

                JSONArray names = object.names();

                for (int index = 0; names != null && index < names.length(); ++index) {
                    collectBenefits(object.get(names.getString(index)), entitlement, material, out);
                }
            }

        }
    }

    /**
     * A null array or one without a qualifying entry gives false.
     */
    public static boolean hasPrimeBenefit(JSONArray benefits) {
        for (int index = 0; benefits != null && index < benefits.length(); ++index) {
            JSONObject entry = benefits.optJSONObject(index);
            if (entry != null) {
                Object[] names = {"Prime", "freewithads"};
                HashSet<Object> set = new HashSet<>(2);
                for (int nameIndex = 0; nameIndex < 2; nameIndex++) {
                    Object name = names[nameIndex];
                    Objects.requireNonNull(name);
                    if (!set.add(name)) {
                        throw new IllegalArgumentException(android.support.v4.media.StaticHelpers.withPrefix(name, "duplicate element: "));
                    }
                }

                boolean matches;
                // An entry qualifies when its benefit is "Prime" or "freewithads" and its material
                // is not "Trailer" in any letter case; a missing benefit key reads as an empty
                // string and never qualifies.
                if (!Collections.unmodifiableSet(set).contains(entry.optString("benefit")) || "Trailer".equalsIgnoreCase(entry.optString("material"))) {
                    matches = false;
                } else {
                    matches = true;
                }

                if (matches) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String fetchPage(String url) {
        HttpURLConnection connection = null;
        try {
            // Only a full detail URL or a search URL passes, and any URL containing '&' or '#' is
            // refused, as is a call on an interrupted thread.
            if (!detailUrlPattern.matcher(url).matches() && !url.startsWith("https://www.primevideo.com/search?phrase=")
                    || url.indexOf('&') >= 0 || url.indexOf('#') >= 0 || Thread.currentThread().isInterrupted()) {
                return null;
            }

            // Space requests at least 1.2 seconds apart
            long delay;
            // The slot is reserved under the lock and the sleep happens outside it, so other
            // threads can reserve later slots meanwhile. Example: a first call at 1000 ms gets no
            // delay and sets the next slot to 2200; a call at 1100 then waits 1100 ms and moves it
            // to 3400.
            synchronized (PrimeVideoLookup.class) {
                long now = System.currentTimeMillis();
                long next = nextRequestTime;
                delay = next - now;
                nextRequestTime = Math.max(now, next) + 1200L;
            }
            if (delay > 0L) {
                Thread.sleep(delay);
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(12000);
            connection.setUseCaches(false);
            // Redirects are not followed, so a redirect response is not 200 and yields null.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/140.0.0.0 Safari/537.36");
            connection.setRequestProperty("Accept", "text/html");
            connection.setRequestProperty("Accept-Language", "en-US,en;q=0.9");
            if (connection.getResponseCode() != 200) {
                return null;
            }

            try (InputStream inputStream = connection.getInputStream()) {
                // TextHelpers.readBytes is given a limit of 4000000, and the bytes are decoded as
                // UTF-8.
                return new String(TextHelpers.readBytes(inputStream, 4000000), StandardCharsets.UTF_8);
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep returns null and keeps the thread's interrupt flag.
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            // Any other failure returns null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns null unless the page describes a season whose own entry carries a GTI matching
     * AmazonLinks.GTI_PATTERN.
     */
    public static JSONObject parseSeasonInfo(String html) throws JSONException {
        JSONObject body = parseHydrationData(html);
        if (body == null) return null;
        if (body.optJSONObject("atf") == null) return null;
        JSONObject atfState = body.getJSONObject("atf").optJSONObject("state");
        JSONObject btfState;
        if (body.optJSONObject("btf") == null) {
            btfState = null;
        } else {
            btfState = body.getJSONObject("btf").optJSONObject("state");
        }
        if (atfState == null) return null;
        String pageTitleId = atfState.optString("pageTitleId");
        JSONObject self;
        if (atfState.optJSONObject("self") == null) self = null;
        else self = atfState.getJSONObject("self").optJSONObject(pageTitleId);
        if (self == null) return null;
        if (!"season".equals(self.optString("titleType"))) return null;
        if (!AmazonLinks.GTI_PATTERN.matcher(self.optString("gti")).matches()) return null;

        JSONObject detail = atfState.optJSONObject("detail");
        JSONObject header;
        if (detail != null && detail.optJSONObject("headerDetail") != null) header = detail.getJSONObject("headerDetail").optJSONObject(pageTitleId);
        else header = null;
        // An empty header keeps the result building, giving an empty show name and a false Prime
        // flag.
        if (header == null) header = new JSONObject();

        JSONArray benefits = new JSONArray();
        collectBenefits(atfState.opt("action"), null, null, benefits);

        JSONArray seasons = new JSONArray();
        JSONArray seasonEntries;
        if (atfState.optJSONObject("seasons") == null) seasonEntries = null;
        else seasonEntries = atfState.getJSONObject("seasons").optJSONArray(pageTitleId);
        for (int index = 0; seasonEntries != null && index < seasonEntries.length(); index++) {
            JSONObject season = seasonEntries.optJSONObject(index);
            if (season != null) {
                String seasonId = season.optString("seasonId");
                // The query string is cut off before the path check, so "/detail/ABC1234567?ref=x"
                // becomes "/detail/ABC1234567".
                String path = season.optString("seasonLink").split("\\?", 2)[0];
                int sequence = season.optInt("sequenceNumber");
                if (AmazonLinks.GTI_PATTERN.matcher(seasonId).matches() && detailPathPattern.matcher(path).matches() && sequence > 0) {
                    seasons.put(new JSONObject().put("gti", seasonId).put("path", path)
                            .put("name", season.optString("displayName")).put("sequence", sequence));
                }
            }
        }

        JSONObject episodeList;
        // The episode list from the btf state is preferred; the atf copy is used only when btf has
        // none.
        if (btfState != null && btfState.optJSONObject("episodeList") != null) episodeList = btfState.getJSONObject("episodeList");
        else episodeList = atfState.optJSONObject("episodeList");

        // Merge the per-title details of both page states
        JSONObject details = new JSONObject();
        JSONObject[] states = {atfState, btfState};
        // The atf state is merged first, so for a key present in both states the btf detail
        // replaces the atf one.
        for (int stateIndex = 0; stateIndex < 2; stateIndex++) {
            JSONObject state = states[stateIndex];
            JSONObject detailMap;
            if (state != null && state.optJSONObject("detail") != null) detailMap = state.getJSONObject("detail").optJSONObject("detail");
            else detailMap = null;
            JSONArray keys = null;
            if (detailMap != null) keys = detailMap.names();
            for (int keyIndex = 0; keys != null && keyIndex < keys.length(); keyIndex++) {
                details.put(keys.getString(keyIndex), detailMap.get(keys.getString(keyIndex)));
            }
        }

        JSONArray episodes = new JSONArray();
        JSONArray cardTitleIds;
        if (episodeList == null) cardTitleIds = null;
        else cardTitleIds = episodeList.optJSONArray("cardTitleIds");
        // At most the first 500 card IDs are examined, and an episode is kept only if it has
        // details, a valid GTI, a number of at least 1 and a non-empty title.
        for (int index = 0; cardTitleIds != null && index < cardTitleIds.length() && index < 500; index++) {
            String gti = cardTitleIds.optString(index);
            JSONObject episode = details.optJSONObject(gti);
            if (episode != null && AmazonLinks.GTI_PATTERN.matcher(gti).matches() && episode.optInt("episodeNumber") >= 1
                    && !episode.optString("title").isEmpty()) {
                episodes.put(new JSONObject().put("gti", gti).put("episode", episode.optInt("episodeNumber"))
                        .put("title", episode.optString("title")).put("seconds", episode.optInt("duration")));
            }
        }

        return new JSONObject().put("gti", self.getString("gti"))
                .put("show", header.optString("parentTitle"))
                .put("isPrime", header.optBoolean("isPrime", false) && hasPrimeBenefit(benefits))
                .put("seasons", seasons)
                .put("episodes", episodes);
    }
}
