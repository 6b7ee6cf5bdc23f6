/*
 * Resolves where a catalog title can be watched on one streaming service, plus a set of unrelated
 * static helpers. fetchServiceMetadata first calls loadServiceMetadata, except for "adultswim".
 * That call reads a cached JSON file or falls back to HelperUtils.fetchServiceLinks. Only when it
 * reports SERVICE_METADATA_UNAVAILABLE does fetchServiceMetadata query the "adultswim", "plex" or
 * "pluto" endpoints, or delegate to MetadataFetcher. resolvePlayback then turns that metadata and
 * one scheduled program into a SlotTiming, falling back to Pluto season data, part timing and
 * guide matching when TitleMatcher finds no exact match. Failures travel as
 * IllegalArgumentException whose message is a short code that callers compare as a string. The
 * other helpers cover ASCII case, lenient formatting, text-view metrics and padding, HEIF
 * sniffing, WebView factory lookup and a lazily found class loader kept in static fields.
 */
package metadata;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.support.v4.media.StaticHelpers;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.StringAppender;

import util.ParsableBytes;

import app.cast2.CastHelper;

import com.google.android.gms.internal.cast.GuideSlotUtils;
import com.normerel.app.MainActivity;

import extractor.PeekableInput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.playback2.AmazonLinks;
import app.playback2.AppleTvPlayback;
import app.playback2.FreeServiceCatalog;
import app.playback2.CrunchyrollHelper;
import app.playback2.DisneyLinks;
import playback.GuideMatch;
import app.playback2.EpisodeMatcher;
import app.playback2.WatchSessionUtils;
import app.playback2.HelperUtils;
import app.playback2.MediaLookup;
import app.playback2.MetadataFetcher;
import app.playback2.PeacockLinks;
import app.playback2.SlotTiming;
import app.playback2.PlexApi;
import app.playback2.ObjectFilter;
import app.playback2.ProviderUrlValidator;
import app.playback2.SwitchedCallback;
import app.playback2.ValueMapper;
import app.playback2.TitleMatcher;

import precomputed.TextParams;

import textcompat.TextViewApi23;
import textcompat.TextViewApi24;
import textcompat.TextViewApi28;

import util.TextHelpers;

import widget.CompatTextView;

/**
 * Every member is static, and the two static fields below hold the state that
 * getDynamiteClassLoader keeps between calls.
 */
public abstract class ServiceMetadata {
    /**
     * Cached result of getDynamiteClassLoader; it stays null until a lookup yields a loader, so a
     * failed lookup is retried on the next call.
     */
    public static ClassLoader classLoader;
    /**
     * The GmsDynamite thread whose context class loader is read; it is set once found or created
     * and left null when the thread-group lookup fails.
     */
    public static Thread loaderThread;
    public static Boolean state;

    /**
     * Names in ProviderUrlValidator.SUPPORTED_PROVIDERS are checked there and never reach the extractors
     * below. "prime" accepts either id form; any other unknown service is not playable.
     */
    public static boolean isPlayableLink(String service, String link) {
        if (ProviderUrlValidator.SUPPORTED_PROVIDERS.contains(service)) {
            return ProviderUrlValidator.isValidProviderUrl(service, link);
        }
        if (service.equals("prime")) {
            return AmazonLinks.extractDetailId(link) != null || AmazonLinks.extractGti(link) != null;
        }
        // Each remaining service counts as playable when its extractor finds an id in the link,
        // since every extractor here signals failure with null; services not listed are never
        // playable.
        switch (service) {
            case "disney":
                return DisneyLinks.extractPlayId(link) != null;
            case "hbomax":
                return WatchSessionUtils.extractVideoId(link) != null;
            case "appletv":
                return AppleTvPlayback.parseContentPath(link) != null;
            case "peacock":
                return PeacockLinks.extractAssetId(link) != null;
            case "crunchyroll":
                return CrunchyrollHelper.extractWatchId(link) != null;
            default:
                return false;
        }
    }

    /**
     * Copies four identity fields of a catalog item into a new object; kind and name must be
     * present or getString throws JSONException, while a missing catalogId or year becomes 0.
     */
    public static JSONObject catalogInfo(JSONObject item) throws JSONException {
        return new JSONObject().put("catalogId", item.optLong("catalogId")).put("kind", item.getString("kind"))
                .put("name", item.getString("name")).put("year", item.optInt("year"));
    }

    /**
     * Zero passes; a negative value puts both name and value in the message, e.g.
     * checkNonNegative(-3, "count") throws "count (-3) must be >= 0".
     */
    public static void checkNonNegative(long value, String name) {
        if (value < 0L) {
            throw new IllegalArgumentException(name + " (" + value + ") must be >= 0");
        }
    }

    /**
     * A true condition returns silently; false throws ArithmeticException with a fixed message.
     */
    public static void checkRoundingUnnecessary(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /**
     * Prefixes the tag and formats a single argument, so logDebug("Uploader", "sent %s", 3) logs
     * "sent 3" under the tag "TransportRuntime.Uploader".
     */
    public static void logDebug(String tag, String format, Object arg) {
        Log.d("TransportRuntime.".concat(tag), String.format(format, arg));
    }

    /**
     * Compares character by character, treating only ASCII letters as case-insensitive; the same
     * reference returns true at once and a length difference returns false without scanning.
     */
    public static boolean equalsIgnoreAsciiCase(String first, String second) {
        int length = first.length();
        if (first != second) {
            if (length == second.length()) {
                for (int index = 0; index < length; index++) {
                    char firstChar = first.charAt(index);
                    char secondChar = second.charAt(index);
                    if (firstChar != secondChar) {
                        // Offset of the lower-cased letter from 'a'; only ASCII letters may differ in case
                        char offset = (char) ((firstChar | 0x20) - 97);
                        // OR-ing 0x20 lowercases an ASCII letter, so 'Q' and 'q' both give offset
                        // 16 and match. Offsets of 26 or more reject: '[' OR 0x20 is '{', giving
                        // 26, and characters below 'a' wrap to a large char value.
                        if (offset >= '\u001a' || offset != (char) ((secondChar | 0x20) - 97)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Finds the class loader that loaded the WebView implementation and reflectively calls the
     * static createWebViewProviderFactory on the support-library glue class, returning its result
     * as an InvocationHandler.
     */
    public static InvocationHandler createWebViewProviderFactory() throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader webViewClassLoader;
        // From API 28 the loader comes from a public method; earlier it is taken from the object
        // returned by WebView's hidden static getFactory, made callable with setAccessible.
        if (Build.VERSION.SDK_INT >= 28) {
            webViewClassLoader = WebView.getWebViewClassLoader();
        } else {
            Object factory;
            try {
                Method declaredMethod = WebView.class.getDeclaredMethod("getFactory", null);
                declaredMethod.setAccessible(true);
                factory = declaredMethod.invoke(null, null);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // Reflection failures while reading the factory are wrapped unchecked, while the
                // same failure types from the final call propagate as the declared checked
                // exceptions.
                throw new RuntimeException(e);
            }
            webViewClassLoader = factory.getClass().getClassLoader();
        }
        // Passing false loads the class without running its static initializer; that runs only
        // when the static method is invoked.
        return (InvocationHandler) Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false,
                webViewClassLoader).getDeclaredMethod("createWebViewProviderFactory", null).invoke(null, null);
    }

    /**
     * Builds text-metric parameters that mirror how the view lays out text: on API 28 and later
     * they come from the platform, otherwise from a copy of the view's paint, its break strategy,
     * hyphenation frequency and a direction heuristic chosen below.
     */
    public static TextParams getTextMetricsParams(CompatTextView textView) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            return new TextParams(TextViewApi28.getTextMetricsParams(textView));
        }
        // Copied so later changes to the view's own paint do not alter the captured parameters.
        TextPaint paint = new TextPaint(textView.getPaint());
        TextDirectionHeuristic heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = TextViewApi23.getBreakStrategy(textView);
        int hyphenationFrequency = TextViewApi23.getHyphenationFrequency(textView);
        // Password fields are always measured left-to-right, whatever the layout or text
        // direction.
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            heuristic = TextDirectionHeuristics.LTR;
        } else {
            int rtl = 1;
            if (sdk >= 28 && (textView.getInputType() & 0xf) == 3) {
                byte directionality = Character.getDirectionality(TextViewApi28.getDigitStrings(
                        TextViewApi24.getDecimalFormatSymbols(textView.getTextLocale()))[0].codePointAt(0));
                heuristic = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
                        : TextDirectionHeuristics.RTL;
            } else {
                // rtl records whether the layout direction is 1; it only matters for
                // text-direction values that have no case of their own below.
                if (textView.getLayoutDirection() != 1) {
                    rtl = 0;
                }
                // Values 2, 3, 4, 5 and 7 map to fixed heuristics and 6 keeps the FIRSTSTRONG_LTR
                // default. Any other value uses FIRSTSTRONG_RTL under an rtl layout, else
                // FIRSTSTRONG_LTR.
                switch (textView.getTextDirection()) {
                    case 2:
                        heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                        break;
                    case 3:
                        heuristic = TextDirectionHeuristics.LTR;
                        break;
                    case 4:
                        heuristic = TextDirectionHeuristics.RTL;
                        break;
                    case 5:
                        heuristic = TextDirectionHeuristics.LOCALE;
                        break;
                    case 6:
                        break;
                    case 7:
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    default:
                        if (rtl != 0) {
                            heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        }
                        break;
                }
            }
        }
        return new TextParams(paint, heuristic, breakStrategy, hyphenationFrequency);
    }

    /**
     * Types 7 and 8 are accepted on every SDK, 26 and 27 only from SDK 31, and 30 only from SDK
     * 33; type 30 on SDK 32 returns false.
     */
    public static boolean isBluetoothDevice(int type) {
        if (type != 8 && type != 7) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 31 && (type == 26 || type == 27)) {
                return true;
            }
            return sdk >= 33 && type == 30;
        }
        return true;
    }

    /**
     * ASCII only: accented capitals and other non-ASCII uppercase letters return false.
     */
    public static boolean isUpperCase(char c) {
        return c >= 'A' && c <= 'Z';
    }

    /**
     * Starts from the item's kind and an empty catalog. When the item carries an episode, kind is
     * overwritten with "episode" and the catalog holds its season, number and title, each required
     * or getInt/getString throws.
     */
    public static JSONObject catalogRequest(JSONObject item) throws JSONException {
        JSONObject request = new JSONObject().put("kind", item.getString("kind")).put("catalog", new JSONObject());
        if (item.has("episode")) {
            JSONObject episode = item.getJSONObject("episode");
            request.put("kind", "episode")
                    .put("catalog",
                    new JSONObject().put("season", episode.getInt("season"))
                    .put("episode", episode.getInt("episode")).put("episodeTitle", episode.getString("title")));
        }
        return request;
    }

    /**
     * Returns metadata for a catalog item from
     * files/service-metadata/<service>/<kind>-<catalogId>.json, or from HelperUtils when that file
     * does not exist; either way the result must pass TitleMatcher.requireExactMatch against the
     * item.
     */
    public static JSONObject loadServiceMetadata(Context context, String service, JSONObject item)
            throws IOException, JSONException {
        // The allowed-service list is rebuilt into a set on every call; a repeated name would
        // throw before any lookup.
        String[] services = {"prime", "hbomax", "peacock", "appletv", "disney", "crunchyroll", "tubi", "roku", "pluto",
                "plex", "adultswim"};
        HashSet set = new HashSet<>(11);
        for (int index = 0; index < 11; index++) {
            String name = services[index];
            Objects.requireNonNull(name);
            if (!set.add(name)) {
                throw new IllegalArgumentException("duplicate element: " + name);
            }
        }
        // Unknown services and items without a catalogId share the SERVICE_METADATA_UNAVAILABLE
        // code, which fetchServiceMetadata treats as a cue to try its own lookups.
        if (!Collections.unmodifiableSet(set).contains(service) || !item.has("catalogId")) {
            throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
        }
        // Example: kind "movie" with catalogId 42 reads movie-42.json; getLong throws if catalogId
        // is not numeric.
        String fileName = item.getString("kind") + "-" + item.getLong("catalogId") + ".json";
        try {
            JSONObject metadata;
            try (FileInputStream stream = new FileInputStream(new File(context.getFilesDir(),
                    "service-metadata/" + service + "/" + fileName))) {
                // The file is read through readLimited with a 2000000-byte limit, decoded as UTF-8
                // and parsed, and the stream is closed by try-with-resources.
                metadata = new JSONObject(new String(TextHelpers.readLimited(stream, 2000000), StandardCharsets.UTF_8));
                TitleMatcher.requireExactMatch(metadata, item);
            }
            return metadata;
        } catch (FileNotFoundException e) {
            JSONObject metadata;
            try {
                metadata = HelperUtils.fetchServiceLinks(service, item, true);
            } catch (Exception e1) {
                throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
            }
            TitleMatcher.requireExactMatch(metadata, item);
            return metadata;
        }
    }

    /**
     * Returns playable metadata for one item on one service. Every service but "adultswim" first
     * tries loadServiceMetadata and continues here only when that reports
     * SERVICE_METADATA_UNAVAILABLE. The switch then queries the service, and each failure to find
     * exactly one match is an IllegalArgumentException carrying a short code.
     */
    public static JSONObject fetchServiceMetadata(MainActivity activity, String service, JSONObject item)
            throws IOException, InterruptedException, NoSuchAlgorithmException, JSONException {
        if (!service.equals("adultswim")) {
            try {
                return loadServiceMetadata(activity, service, item);
            } catch (IllegalArgumentException e) {
                // Any other code, such as a failed exact match on cached data, is a real answer
                // and is rethrown unchanged.
                if (!"SERVICE_METADATA_UNAVAILABLE".equals(e.getMessage())) {
                    throw e;
                }
            }
        }
        JSONObject result;
        switch (service) {
            case "adultswim":
                {
                    // Only series are looked up for "adultswim"; movies are rejected before any
                    // network call.
                    if (!item.getString("kind").equals("series")) {
                        throw new IllegalArgumentException("UNSUPPORTED_MOVIE");
                    }
                    String name = item.getString("name");
                    JSONArray listing;
                    // The labeled block leaves listing empty, with no request made, for a null,
                    // blank or over-long name or an unusable slug.
                    fetch: {
                        if (name != null) {
                            int length = name.length();
                            int codePoint;
                            // Scans for the first non-whitespace code point; a name made only of
                            // whitespace falls out of the loop to the empty listing.
                            for (int index = 0; index < length; index += Character.charCount(codePoint)) {
                                codePoint = name.codePointAt(index);
                                if (!Character.isWhitespace(codePoint)) {
                                    // Names longer than 160 chars also leave the scan and get the
                                    // empty listing.
                                    if (name.length() > 160) {
                                        break;
                                    }
                                    // Example: "The Bob's Hour!" becomes "the-bobs-hour", with
                                    // apostrophes dropped, other runs of non-alphanumerics turned
                                    // into one hyphen, and leading and trailing hyphens trimmed.
                                    String slug = name.toLowerCase(Locale.ROOT).replaceAll("['\u2019]", "")
                                            .replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
                                    // A slug longer than 120 chars, or one left empty by cleanup,
                                    // such as a name of only punctuation, yields an empty listing.
                                    if (!slug.matches("[a-z0-9-]{1,120}")) {
                                        listing = new JSONArray();
                                        break fetch;
                                    }
                                    // Checked right before the blocking request so a cancelled
                                    // lookup stops without network traffic.
                                    if (Thread.currentThread().isInterrupted()) {
                                        throw new InterruptedException();
                                    }
                                    HttpURLConnection connection = (HttpURLConnection) new URL("https://www.adultswim.com/videos/"
                                            .concat(slug)).openConnection();
                                    try {
                                        connection.setConnectTimeout(8000);
                                        connection.setReadTimeout(12000);
                                        // Redirects are not followed, so a redirect status falls
                                        // into the non-200 error below.
                                        connection.setInstanceFollowRedirects(false);
                                        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                                        int responseCode = connection.getResponseCode();
                                        // A 404 means the show is not listed and gives an empty
                                        // listing, which later ends as NO_EXACT_MATCH.
                                        if (responseCode == 404) {
                                            listing = new JSONArray();
                                        } else {
                                            if (responseCode != 200) {
                                                throw new IllegalArgumentException("Adult Swim's episode listing is unavailable. Try again later.");
                                            }
                                            InputStream inputStream = connection.getInputStream();
                                            try {
                                                // parseEpisodes receives the page text, read through
                                                // readLimited with an 8000000-byte limit, along with
                                                // the show name and the current time.
                                                listing = TextHelpers.parseEpisodes(new String(TextHelpers.readLimited(inputStream, 8000000),
                                                        StandardCharsets.UTF_8), name, System.currentTimeMillis());
                                            } catch (Throwable e) {
                                                if (inputStream != null) {
                                                    try {
                                                        inputStream.close();
                                                    } catch (Throwable e1) {
                                                        e.addSuppressed(e1);
                                                    }
                                                }
                                                throw e;
                                            }
                                            inputStream.close();
                                        }
                                    } finally {
                                        // The connection is released whatever the outcome,
                                        // including the non-200 error.
                                        connection.disconnect();
                                    }
                                    // Leaves the labeled block with the listing from this single
                                    // request; the scan loop never makes a second one.
                                    break fetch;
                                }
                            }
                        }
                        listing = new JSONArray();
                    }
                    JSONArray episodes = new JSONArray();
                    for (int index = 0; index < listing.length(); index++) {
                        JSONObject entry = listing.getJSONObject(index);
                        // Keeps only entries whose expires time is still in the future and whose
                        // url passes the "adultswim" provider check; an entry without expires
                        // reads as 0 and is dropped.
                        if (entry.optLong("expires") > System.currentTimeMillis()
                                && ProviderUrlValidator.isValidProviderUrl("adultswim", entry.optString("url"))) {
                            // Each kept entry is reshaped into the episode form used by the other
                            // services: season, episode, title, numberedSeason set to true, and
                            // link.
                            episodes.put(new JSONObject().put("season", entry.getInt("season"))
                                    .put("episode", entry.getInt("episode"))
                                    .put("title", entry.getString("name")).put("numberedSeason", true)
                                    .put("link", entry.getString("url")));
                        }
                    }
                    if (episodes.length() == 0) {
                        throw new IllegalArgumentException("NO_EXACT_MATCH");
                    }
                    // The series result is the item's catalog identity plus the episode list.
                    result = catalogInfo(item).put("episodes", episodes);
                    break;
                }
            // Only movies are searched here; series skip this block and go through MetadataFetcher
            // below.
            case "plex":
                if (item.getString("kind").equals("movie")) {
                    if (!item.getString("kind").equals("movie")) {
                        throw new IllegalArgumentException("UNSUPPORTED_SERIES");
                    }
                    // Searches the discover catalog for the item's name with at most 30 results;
                    // fetchPlexBody gets null as its second argument.
                    JSONObject response = new JSONObject(PlexApi.fetchPlexBody("https://discover.provider.plex.tv/library/search?searchTypes=movies&searchProviders=discover&limit=30&query="
                            + URLEncoder.encode(item.getString("name"), "UTF-8"), null));
                    JSONArray searchResults;
                    if (response.optJSONObject("MediaContainer") == null) {
                        searchResults = null;
                    } else {
                        searchResults = response.getJSONObject("MediaContainer").optJSONArray("SearchResults");
                    }
                    // Accepted copies are keyed by the hit's playableKey, so two hits with the
                    // same key count once.
                    HashMap copies = new HashMap<>();
                    // Set when a hit passed the title, year and length checks but produced no link
                    // and has no playableKey, which turns a total miss into NO_FREE_COPY.
                    int sawUnplayable = 0;
                    for (int resultIndex = 0; searchResults != null && resultIndex < searchResults.length(); resultIndex++) {
                        JSONArray entries = searchResults.getJSONObject(resultIndex).optJSONArray("SearchResult");
                        for (int entryIndex = 0; entries != null && entryIndex < entries.length(); entryIndex++) {
                            JSONObject metadataEntry = entries.getJSONObject(entryIndex).optJSONObject("Metadata");
                            // A hit must be a movie whose normalized title equals the item's
                            // normalized name.
                            if (metadataEntry != null && ("movie".equals(metadataEntry.optString("type"))
                                    && TextHelpers.normalizeTitle(metadataEntry.optString("title")).equals(TextHelpers.normalizeTitle(item.getString("name"))))) {
                                long durationMs = metadataEntry.optLong("duration");
                                int minutes = item.optInt("minutes");
                                int year = item.optInt("year");
                                int entryYear = metadataEntry.optInt("year");
                                // The duration must lie between 1 ms and 24 hours, and years must
                                // agree when both are known. When the item has minutes, the
                                // runtime must be within 8 minutes; with no minutes, the item's
                                // year must be set and equal the hit's. Example: for a 100-minute
                                // item, 6300000 ms (105 min) passes and 6600000 ms (110 min)
                                // fails.
                                if (durationMs > 0L && durationMs <= 86400000L
                                        && (year <= 0 || entryYear <= 0 || year == entryYear)
                                        && (minutes <= 0 || !(Math.abs(durationMs / 60000.0 - minutes) > 8.0))
                                        && (minutes != 0 || year != 0 && entryYear == year)) {
                                    // Wraps the one hit in the same MediaContainer/SearchResults
                                    // shape as the search response, so the link-building scan
                                    // below runs on it alone.
                                    JSONObject single = new JSONObject()
                                            .put("MediaContainer",
                                            new JSONObject()
                                            .put("SearchResults",
                                            new JSONArray()
                                            .put(new JSONObject()
                                            .put("SearchResult",
                                            new JSONArray().put(new JSONObject().put("Metadata", metadataEntry))))));
                                    String name = item.getString("name");
                                    double durationMinutes = durationMs / 60000.0;
                                    int roundedMinutes = (int) Math.round(durationMinutes);
                                    String token = PlexApi.cachedValue;
                                    if (name == null) {
                                        name = "";
                                    }
                                    String normalizedName = TextHelpers.normalizeTitle(name);
                                    JSONObject container = single.optJSONObject("MediaContainer");
                                    JSONArray singleResults;
                                    if (container == null) {
                                        singleResults = null;
                                    } else {
                                        singleResults = container.optJSONArray("SearchResults");
                                    }
                                    HashSet seen = new HashSet<>();
                                    int matches = 0;
                                    String link = null;
                                    // A watch link is built only when playableKey has the VOD
                                    // library prefix, the slug fits the allowed pattern, the name
                                    // is non-empty and matches, the duration is within 8 minutes
                                    // of the rounded runtime, and the key was not seen before.
                                    for (int singleIndex = 0; singleResults != null && singleIndex < singleResults.length(); singleIndex++) {
                                        JSONArray singleEntries = singleResults.getJSONObject(singleIndex).optJSONArray("SearchResult");
                                        for (int candidateIndex = 0; singleEntries != null && candidateIndex < singleEntries.length(); candidateIndex++) {
                                            JSONObject candidate = singleEntries.getJSONObject(candidateIndex).optJSONObject("Metadata");
                                            if (candidate != null && "movie".equals(candidate.optString("type"))) {
                                                String playableKey = candidate.optString("playableKey");
                                                String slug = candidate.optString("slug");
                                                // substring(49) takes what follows the 49-character
                                                // prefix checked by startsWith, and that remainder
                                                // must be exactly 24 lowercase hex digits.
                                                if (playableKey.startsWith("provider://tv.plex.provider.vod/library/metadata/")
                                                        && (playableKey.substring(49).matches("[0-9a-f]{24}")
                                                        && (slug.matches("[a-z0-9-]{1,120}") && !normalizedName.isEmpty())
                                                        && (normalizedName.equals(TextHelpers.normalizeTitle(candidate.optString("title"))) && (roundedMinutes <= 0
                                                        || !(Math.abs(candidate.optLong("duration", 0L) / 60000.0 - roundedMinutes)
                                                        > 8.0)) && seen.add(playableKey)))) {
                                                    matches++;
                                                    // The playable key is URL-encoded into the uri query
                                                    // parameter of the watch page for the slug.
                                                    link = "https://watch.plex.tv/watch/movie/" + slug + "?uri="
                                                            + URLEncoder.encode(playableKey, "UTF-8");
                                                }
                                            }
                                        }
                                    }
                                    // A link survives only when exactly one candidate qualified;
                                    // zero or several leave it null.
                                    if (matches != 1) {
                                        link = null;
                                    }
                                    if (link != null) {
                                        // Minutes are rounded up, so 6300001 ms (about 105.00002
                                        // min) records 106, while durationMs keeps the exact
                                        // value.
                                        copies.put(metadataEntry.optString("playableKey"),
                                                catalogInfo(item).put("link", link).put("durationMs", durationMs)
                                                .put("minutes", (int) Math.ceil(durationMinutes)));
                                    } else if (metadataEntry.optString("playableKey").isEmpty()) {
                                        sawUnplayable = 1;
                                    }
                                }
                            }
                        }
                    }
                    // No copies but at least one keyless hit gives NO_FREE_COPY; otherwise zero or
                    // several distinct copies give NO_EXACT_MATCH.
                    if (copies.isEmpty() && sawUnplayable != 0) {
                        throw new IllegalArgumentException("NO_FREE_COPY");
                    }
                    if (copies.size() != 1) {
                        throw new IllegalArgumentException("NO_EXACT_MATCH");
                    }
                    // Exactly one copy remains here, so the first map value is the answer.
                    result = (JSONObject) copies.values().iterator().next();
                    break;
                }
                // Series fall back to the shared MetadataFetcher with SwitchedCallback(0) and a
                // MediaLookup for the item.
                result = MetadataFetcher.fetchMetadata(service, item, new SwitchedCallback(0), new MediaLookup(item, 0));
                break;
            case "roku":
                // "roku" and "tubi" share FreeServiceCatalog and are told apart by its last
                // argument and by the SwitchedCallback value.
                result = MetadataFetcher.fetchMetadata(service, item, new SwitchedCallback(2), new FreeServiceCatalog(activity, item, 1));
                break;
            case "tubi":
                result = MetadataFetcher.fetchMetadata(service, item, new SwitchedCallback(1), new FreeServiceCatalog(activity, item, 0));
                break;
            case "pluto":
                {
                    // Starts a session with a fresh random client id; the returned sessionToken
                    // authorizes the search and season requests below, and an empty token stops
                    // the lookup as LOOKUP_FAILED.
                    String sessionToken = new JSONObject(CastHelper.fetchGuideData("https://boot.pluto.tv/v4/start?appName=web&appVersion=9.0.0&deviceVersion=140.0.0&deviceModel=web&deviceMake=chrome&deviceType=web&clientModelNumber=1.0.0&serverSideAds=false&clientID="
                            + UUID.randomUUID(), null)).optString("sessionToken");
                    if (sessionToken.isEmpty()) {
                        throw new IllegalArgumentException("LOOKUP_FAILED");
                    }
                    String name = item.getString("name");
                    // The search asks for up to 20 results for the URL-encoded name.
                    JSONObject searchResults = new JSONObject(CastHelper.fetchGuideData("https://service-media-search.clusters.pluto.tv/v1/search?limit=20&q="
                            + URLEncoder.encode(name, "UTF-8"), sessionToken));
                    boolean isMovie = item.getString("kind").equals("movie");
                    // Looks for ids of the item's kind; when none exist but a timeline entry
                    // matches the name, the title is only on live channels and LIVE_ONLY is
                    // thrown.
                    ArrayList ids = CastHelper.findMatchingIds(!isMovie ? "series" : "movie", name, searchResults);
                    if (ids.isEmpty() && !CastHelper.findMatchingIds("timeline", name, searchResults).isEmpty()) {
                        throw new IllegalArgumentException("LIVE_ONLY");
                    }
                    // Exactly one matching id is required; zero ids or a repeated id both end as
                    // NO_EXACT_MATCH.
                    if (new HashSet<>(ids).size() != 1 || ids.size() != 1) {
                        throw new IllegalArgumentException("NO_EXACT_MATCH");
                    }
                    String seriesId = (String) ids.get(0);
                    // Movies need no season data: the link is built from the id and the item's
                    // minutes are copied, with 0 when absent.
                    if (isMovie) {
                        result = catalogInfo(item).put("link", "https://pluto.tv/us/on-demand/movies/" + seriesId + "/")
                                .put("minutes", item.optInt("minutes"));
                        break;
                    }
                    JSONObject seasonsResponse = new JSONObject(CastHelper.fetchGuideData("https://service-vod.clusters.pluto.tv/v4/vod/series/"
                            + seriesId + "/seasons?offset=1000&page=1", sessionToken));
                    // The series id must be 24 lowercase hex chars, because it is embedded in
                    // every episode link built below.
                    if (!seriesId.matches("[0-9a-f]{24}")) {
                        throw new IllegalArgumentException("NO_EXACT_MATCH");
                    }
                    JSONArray episodes = new JSONArray();
                    JSONArray seasons = seasonsResponse.optJSONArray("seasons");
                    for (int seasonIndex = 0; seasons != null && seasonIndex < seasons.length(); seasonIndex++) {
                        JSONArray seasonEpisodes = seasons.getJSONObject(seasonIndex).optJSONArray("episodes");
                        for (int episodeIndex = 0; seasonEpisodes != null && episodeIndex < seasonEpisodes.length(); episodeIndex++) {
                            JSONObject episode = seasonEpisodes.getJSONObject(episodeIndex);
                            String episodeId = episode.optString("_id");
                            // Episodes need a 24-hex id and both a season and a number of at least
                            // 1; others are skipped silently.
                            if (episodeId.matches("[0-9a-f]{24}")
                                    && (episode.optInt("season") >= 1 && episode.optInt("number") >= 1)) {
                                String episodeName = episode.optString("name");
                                int length = episodeName.length();
                                int codePoint;
                                // Only episodes whose name has a non-blank character are listed
                                for (int index = 0; index < length; index = Character.charCount(codePoint) + index) {
                                    codePoint = episodeName.codePointAt(index);
                                    if (!Character.isWhitespace(codePoint)) {
                                        episodes.put(new JSONObject().put("season", episode.getInt("season"))
                                                .put("episode", episode.getInt("number"))
                                                .put("title", episode.getString("name")).put("numberedSeason", true)
                                                .put("link",
                                                "https://pluto.tv/us/on-demand/series/" + seriesId + "/season/"
                                                + episode.getInt("season") + "/episode/" + episodeId + "/"));
                                        // More than 10000 listed episodes aborts the whole lookup
                                        // as LOOKUP_FAILED.
                                        if (episodes.length() > 10000) {
                                            throw new IllegalArgumentException("LOOKUP_FAILED");
                                        }
                                        // Stops the blank-name scan as soon as the episode is
                                        // added, so each episode is listed at most once.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // No episode with a non-blank name and valid ids means the series cannot be
                    // matched.
                    if (episodes.length() == 0) {
                        throw new IllegalArgumentException("NO_EXACT_MATCH");
                    }
                    // The raw seasons response and series id are kept so resolvePlayback can
                    // rebuild links from them without another request.
                    result = catalogInfo(item).put("episodes", episodes).put("plutoSeasons", seasonsResponse).put("plutoSeries", seriesId);
                    break;
                }
            default:
                // Services with no lookup here report the same unavailable code that
                // loadServiceMetadata uses.
                throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
        }
        return result;
    }

    /**
     * Works on a deep copy made by serializing and reparsing, so the caller's object gains no
     * fields; the top-level link and each episode link are copied into watchId, and an episode
     * without link makes getString throw.
     */
    public static JSONObject withWatchIds(JSONObject metadata) throws JSONException {
        JSONObject copy = new JSONObject(metadata.toString());
        if (copy.has("link")) {
            copy.put("watchId", copy.getString("link"));
        }
        JSONArray episodes = copy.optJSONArray("episodes");
        for (int index = 0; episodes != null && index < episodes.length(); index++) {
            episodes.getJSONObject(index).put("watchId", episodes.getJSONObject(index).getString("link"));
        }
        return copy;
    }

    public static void collectEpisodes(Object node, ArrayList list, int depth) throws JSONException {
        if (depth > 8 || list.size() > 1000) {
            throw new IllegalArgumentException("GUIDE_RESPONSE_LIMIT");
        }
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int index = 0; index < array.length(); index++) {
                collectEpisodes(array.get(index), list, depth + 1);
            }
        }
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if ("TVEpisode".equals(object.optString("@type"))) {
                list.add(object);
            }
            if (object.has("@graph")) {
                collectEpisodes(object.get("@graph"), list, depth + 1);
            }
        }
    }

    /**
     * Prefers the canonical form of the link itself. Otherwise it returns the item's canonical
     * appPage when the link has an asset id and either the item is a series whose page is a tv
     * asset page or the page ends with that asset id; anything else returns null.
     */
    public static String peacockLink(String link, JSONObject item) {
        String canonicalUrl = PeacockLinks.canonicalUrl(link);
        if (canonicalUrl != null) {
            return canonicalUrl;
        }
        String appPageUrl = PeacockLinks.canonicalUrl(item.optString("appPage"));
        String assetId = PeacockLinks.extractAssetId(link);
        if (appPageUrl != null && assetId != null
                && (item.optString("kind").equals("series") && appPageUrl.contains("/watch/asset/tv/") || appPageUrl.endsWith(assetId))) {
            return appPageUrl;
        }
        return null;
    }

    /**
     * Turns metadata and one scheduled program into a SlotTiming. TitleMatcher.resolveWatchId is
     * tried first, and only its NO_EXACT_MATCH, for an episode without a selectionToken on one of
     * five services, enables fallbacks. Those are Pluto season data, then numbered parts timed by
     * the slot's elapsed time, then guide matching, and when all fail the original NO_EXACT_MATCH
     * is rethrown.
     */
    public static SlotTiming resolvePlayback(String service, JSONObject metadata, JSONObject program)
            throws NoSuchAlgorithmException, JSONException {
        try {
            try {
                // withWatchIds gives TitleMatcher a copy with watchId fields; a direct hit plays
                // as part 1 of 1.
                return new SlotTiming(TitleMatcher.resolveWatchId(withWatchIds(metadata), program, new ObjectFilter(service, 1)), 1, 1);
            } catch (IllegalArgumentException e) {
                if ("NO_EXACT_MATCH".equals(e.getMessage())) {
                    // Fallbacks apply only to these five services; the set is rebuilt on each call
                    // and a duplicate name would throw.
                    Object[] services = {"disney", "crunchyroll", "tubi", "roku", "pluto"};
                    HashSet set = new HashSet<>(5);
                    for (int index = 0; index < 5; index++) {
                        Object name = services[index];
                        Objects.requireNonNull(name);
                        if (!set.add(name)) {
                            throw new IllegalArgumentException(StaticHelpers.withPrefix(name, "duplicate element: "));
                        }
                    }
                    if (Collections.unmodifiableSet(set).contains(service) && program.optJSONObject("episode") != null
                            && !program.getJSONObject("episode").has("selectionToken")) {
                        // The metadata must still match the program's show before any fallback; a
                        // mismatch throws from here and replaces the original error.
                        TitleMatcher.requireExactMatch(metadata, program);
                        Throwable failure;
                        if (service.equals("pluto") && metadata.optJSONObject("plutoSeasons") != null) {
                            // wanted copies the program's episode and duplicates its title under
                            // episodeTitle, the key the matchers below read.
                            JSONObject wanted = new JSONObject(program.getJSONObject("episode").toString())
                                    .put("episodeTitle", program.getJSONObject("episode").optString("title"));
                            String seriesId = metadata.optString("plutoSeries");
                            JSONObject plutoSeasons = metadata.getJSONObject("plutoSeasons");
                            JSONArray guideEpisodes = program.optJSONArray("guideEpisodes");
                            failure = e;
                            JSONArray seasons = plutoSeasons.optJSONArray("seasons");
                            String wantedTitle = CastHelper.normalize(wanted.optString("episodeTitle"));
                            JSONArray candidates = new JSONArray();
                            int exactMatches = 0;
                            int titleMatches = 0;
                            String link = null;
                            String titleLink = null;
                            for (int seasonIndex = 0; seasons != null && seasonIndex < seasons.length(); seasonIndex++) {
                                JSONArray seasonEpisodes = seasons.getJSONObject(seasonIndex).optJSONArray("episodes");
                                for (int episodeIndex = 0; seasonEpisodes != null && episodeIndex < seasonEpisodes.length(); episodeIndex++) {
                                    JSONObject episode = seasonEpisodes.getJSONObject(episodeIndex);
                                    String episodeId = episode.optString("_id");
                                    if (episodeId.matches("[0-9a-f]{24}")
                                            && (episode.optInt("season") >= 1 && episode.optInt("number") >= 1)) {
                                        String episodeLink = "https://pluto.tv/us/on-demand/series/" + seriesId + "/season/"
                                                + episode.optInt("season") + "/episode/" + episodeId + "/";
                                        int sameTitle;
                                        // A title match needs a non-empty wanted title, so an
                                        // untitled program never matches by title.
                                        if (!wantedTitle.isEmpty() && wantedTitle.equals(CastHelper.normalize(episode.optString("name")))) {
                                            sameTitle = 1;
                                        } else {
                                            sameTitle = 0;
                                        }
                                        // Every valid episode becomes a candidate with id, name,
                                        // season and episode, matched or not, for the anchor and
                                        // guide matchers.
                                        candidates.put(new JSONObject().put("id", episodeId)
                                                .put("name", episode.optString("name"))
                                                .put("season", episode.optInt("season"))
                                                .put("episode", episode.optInt("number")));
                                        if (episode.optInt("season") == wanted.optInt("season")
                                                && episode.optInt("number") == wanted.optInt("episode") && sameTitle != 0) {
                                            exactMatches++;
                                            link = episodeLink;
                                        }
                                        if (sameTitle != 0) {
                                            titleMatches++;
                                            titleLink = episodeLink;
                                        }
                                    }
                                }
                            }
                            // Decision order: one season, number and title match wins and several
                            // are ambiguous. With none, a unique title match wins and several are
                            // ambiguous. With no title match, the candidates go to
                            // resolveEpisodeAnchors, then findMatchingEpisode, then a two-part
                            // guide match.
                            if (exactMatches <= 1) {
                                if (exactMatches != 1) {
                                    if (titleMatches == 1) {
                                        link = titleLink;
                                    } else if (titleMatches > 1) {
                                        link = null;
                                    } else {
                                        JSONObject match = CastHelper.resolveEpisodeAnchors(candidates, wanted, new ValueMapper(6));
                                        if (match == null) {
                                            match = EpisodeMatcher.findMatchingEpisode(guideEpisodes, candidates, wanted, new ValueMapper(6));
                                        }
                                        GuideMatch guideMatch;
                                        if (match == null
                                                && (guideMatch = GuideSlotUtils.matchPart(guideEpisodes, candidates, wanted, new ValueMapper(6), 2)) != null) {
                                            JSONObject episode = guideMatch.episode;
                                            String episodeLink = "https://pluto.tv/us/on-demand/series/" + seriesId + "/season/"
                                                    + episode.getInt("season") + "/episode/" + episode.getString("id") + "/";
                                            // The fragment carries which of two parts the program covers
                                            link = episodeLink + "#exampleapp-part=" + guideMatch.part + "-2";
                                        } else if (match == null) {
                                            link = null;
                                        } else {
                                            link = "https://pluto.tv/us/on-demand/series/" + seriesId + "/season/"
                                                    + match.getInt("season") + "/episode/" + match.getString("id")
                                                    + "/";
                                        }
                                    }
                                }
                            } else {
                                link = null;
                            }
                            if (link != null) {
                                // Strips the part fragment added above: a link ending
                                // "#exampleapp-part=2-2" yields the bare link as part 2 of 2, and
                                // any other link plays as part 1 of 1.
                                Matcher matcher = Pattern.compile("^(.*)#exampleapp-part=([12])-2$").matcher(link);
                                int part;
                                int partCount;
                                if (matcher.matches()) {
                                    link = matcher.group(1);
                                    part = Integer.parseInt(matcher.group(2));
                                    partCount = 2;
                                } else {
                                    part = 1;
                                    partCount = 1;
                                }
                                // A link that fails the playable check is not returned and the
                                // generic fallbacks below still run.
                                if (isPlayableLink(service, link)) {
                                    return new SlotTiming(link, part, partCount);
                                }
                            }
                        } else {
                            failure = e;
                        }
                        // Generic fallback: only episodes with playable links become candidates,
                        // each using its link as id and with a leading "S1:E2 - " style prefix
                        // removed from the name.
                        JSONArray episodes = metadata.optJSONArray("episodes");
                        JSONArray candidates = new JSONArray();
                        for (int index = 0; episodes != null && index < episodes.length(); index++) {
                            JSONObject episode = episodes.getJSONObject(index);
                            String link = episode.optString("link");
                            if (isPlayableLink(service, link)) {
                                candidates.put(new JSONObject(episode.toString()).put("id", link)
                                        .put("name",
                                        episode.optString("title")
                                        .replaceFirst("(?i)^S\\d{1,3}:E\\d{1,4}\\s*-?\\s*", "")));
                            }
                        }
                        JSONObject wanted = new JSONObject(program.getJSONObject("episode").toString())
                                .put("episodeTitle", program.getJSONObject("episode").optString("title"));
                        // Milliseconds since the slot started, or 0 without slotStart; a slot that
                        // began 50 minutes ago gives 3000000.
                        long elapsed = program.has("slotStart") ? System.currentTimeMillis() - program.getLong("slotStart")
                                : 0L;
                        String title = wanted.optString("title");
                        String normalizedTitle = TextHelpers.normalizeTitle(title);
                        SlotTiming target;
                        resolved: {
                            scan: {
                                // Part timing runs only for a non-empty title on which both
                                // normalizers agree.
                                if (!normalizedTitle.isEmpty() && TitleMatcher.normalizeTitle(title).equals(normalizedTitle)) {
                                    HashMap parts = new HashMap<>();
                                    for (int index = 0; index < candidates.length(); index++) {
                                        JSONObject candidate = candidates.getJSONObject(index);
                                        // Candidates in a different numbered season are ignored;
                                        // unnumbered candidates always count.
                                        if (!candidate.optBoolean("numberedSeason")
                                                || candidate.optInt("season") == wanted.optInt("season")) {
                                            String name = TitleMatcher.normalizeTitle(candidate.optString("name"));
                                            // A candidate named exactly like the program means it
                                            // is not split into parts, so timing is abandoned and
                                            // guide matching decides.
                                            if (name.equals(normalizedTitle)) {
                                                target = null;
                                                break resolved;
                                            }
                                            // Example: with normalized title "show", a candidate
                                            // normalized to "showpart3" is stored as part 3; a
                                            // second candidate with the same part number abandons
                                            // part timing.
                                            if (name.startsWith(normalizedTitle.concat("part"))
                                                    && name.substring(normalizedTitle.length()).matches("part\\d{1,2}")
                                                    && parts.put(Integer.parseInt(name.substring(normalizedTitle.length() + 4)),
                                                    candidate) != null) {
                                                break scan;
                                            }
                                        }
                                    }
                                    // A program split into numbered parts: pick the part the slot's elapsed time falls in
                                    if (parts.size() >= 2 && parts.size() <= 6) {
                                        long offset = 0L;
                                        int partNumber = 1;
                                        // Walks parts 1, 2 and so on, summing durations. With
                                        // parts of 1800000 and 1500000 ms and 2400000 elapsed,
                                        // part 1 ends at 1800000, so part 2 is chosen with offset
                                        // 1800000. Running past the last part throws
                                        // PROGRAM_ENDED, and a missing part number or durationMs
                                        // abandons timing.
                                        while (true) {
                                            if (partNumber > parts.size()) {
                                                throw new IllegalArgumentException("PROGRAM_ENDED");
                                            }
                                            JSONObject part = (JSONObject) parts.get(partNumber);
                                            if (part == null || part.optLong("durationMs") <= 0L) {
                                                break;
                                            }
                                            if (elapsed < part.getLong("durationMs") + offset) {
                                                // The target carries the part's id, part 1 of 1, the
                                                // part's start offset within the slot, its duration
                                                // and -1.0 as the last value.
                                                target = new SlotTiming(part.getString("id"), 1, 1, offset,
                                                        part.getLong("durationMs"), -1.0);
                                                break resolved;
                                            }
                                            offset = part.getLong("durationMs") + offset;
                                            partNumber++;
                                        }
                                    }
                                }
                            }
                            target = null;
                        }
                        if (target != null) {
                            return target;
                        }
                        // Last resort: guide matching with ValueMapper(7) and 4, accepted only for
                        // an unnumbered episode or one in the wanted season, and the match's score
                        // travels with the timing.
                        GuideMatch guideMatch = GuideSlotUtils.matchPart(program.optJSONArray("guideEpisodes"), candidates, wanted, new ValueMapper(7), 4);
                        if (guideMatch != null) {
                            JSONObject episode = guideMatch.episode;
                            if (!episode.optBoolean("numberedSeason") || episode.optInt("season") == wanted.optInt("season")) {
                                return new SlotTiming(episode.getString("id"), guideMatch.part, guideMatch.partCount, 0L, 0L, guideMatch.score);
                            }
                        }
                        // No fallback produced a target, so the original NO_EXACT_MATCH is
                        // rethrown.
                        throw failure;
                    }
                }
                // Errors other than NO_EXACT_MATCH, and programs outside the fallback rules,
                // rethrow unchanged.
                throw e;
            }
        } catch (Throwable thrown) {
            // Every throwable, including the declared checked ones, passes through sneakyThrow
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Before API 28 the top padding is set from the font's top (with font padding) or ascent
     * (without), both negative above the baseline. With ascent -20 and height 32, top padding
     * becomes 12. A height no larger than that extent leaves the padding as it is.
     */
    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        if (height < 0) {
            throw new IllegalArgumentException();
        }
        if (Build.VERSION.SDK_INT >= 28) {
            TextViewApi28.setFirstBaselineToTopHeight(textView, height);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int top;
        if (textView.getIncludeFontPadding()) {
            top = fontMetricsInt.top;
        } else {
            top = fontMetricsInt.ascent;
        }
        if (height > Math.abs(top)) {
            textView.setPadding(textView.getPaddingLeft(), height + top, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }

    /**
     * Padding becomes height minus the font's bottom or descent, both positive below the baseline,
     * so descent 5 and height 12 give 7. This runs on every SDK and only when height exceeds that
     * extent; a negative height throws.
     */
    public static void setLastBaselineToBottomHeight(TextView textView, int height) {
        if (height < 0) {
            throw new IllegalArgumentException();
        }
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int bottom;
        if (textView.getIncludeFontPadding()) {
            bottom = fontMetricsInt.bottom;
        } else {
            bottom = fontMetricsInt.descent;
        }
        if (height > Math.abs(bottom)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), height - bottom);
        }
    }

    /**
     * Peeks box headers without consuming input and reports whether the data looks like HEIF. The
     * first box must be ftyp with the brand checked below, which suffices unless findVideoData is
     * set. Then later boxes are skipped until the searched type appears. A short read or a box
     * smaller than its own header returns false.
     */
    public static boolean sniffHeif(PeekableInput input, boolean findVideoData) {
        ParsableBytes buffer = new ParsableBytes(16);
        int firstBox = 1;
        while (true) {
            buffer.reset(8);
            if (!input.peekFully(buffer.data, 0, 8, true)) {
                return false;
            }
            // Each box header starts with an unsigned 32-bit size followed by a 32-bit type.
            long boxSize = buffer.readUnsignedInt();
            int boxType = buffer.readInt();
            int headerSize;
            if (boxSize == 1L) {
                // 64-bit extended box size
                if (!input.peekFully(buffer.data, 8, 8, true)) {
                    return false;
                }
                boxSize = buffer.readUnsignedLong();
                headerSize = 16;
            } else {
                headerSize = 8;
            }
            long header = headerSize;
            // Sizes smaller than the header, including 0, end the sniff with false.
            if (boxSize < header) {
                return false;
            }
            // Bytes after the header, skipped with advancePeek to reach the next box.
            int payloadSize = (int) (boxSize - header);
            if (firstBox != 0) {
                // First box must be 'ftyp' with the 'heic' major brand
                if (boxType != 1718909296 || payloadSize < 8) {
                    return false;
                }
                buffer.reset(4);
                input.peekFully(buffer.data, 0, 4, false);
                if (buffer.readInt() != 1751476579) {
                    return false;
                }
                if (findVideoData) {
                    // The brand's 4 bytes were already peeked, so only the rest of the ftyp
                    // payload is skipped before later boxes are scanned.
                    payloadSize -= 4;
                    input.advancePeek(payloadSize, false);
                    firstBox = 0;
                    continue;
                }
            } else if (boxType != 1836086884) {
                // Skip boxes until an 'mpvd' box is found
                if (payloadSize != 0) {
                    input.advancePeek(payloadSize, false);
                }
                continue;
            }
            // Reached for a matching ftyp when video data is not wanted, or for the searched box
            // when it is.
            return true;
        }
    }

    /**
     * Returns the same instance when no ASCII capital exists; otherwise it copies once and flips
     * bit 0x20 from the first capital onward, so 'A' (0x41) becomes 'a' (0x61). Non-ASCII letters
     * are left untouched.
     */
    public static String toLowerAscii(String text) {
        int length = text.length();
        for (int index = 0; index < length; index++) {
            if (isUpperCase(text.charAt(index))) {
                char[] chars = text.toCharArray();
                for (; index < length; index++) {
                    char c = chars[index];
                    if (isUpperCase(c)) {
                        chars[index] = (char) (c ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return text;
    }

    /**
     * Mirror of toLowerAscii for 'a' to 'z': the input is returned unchanged when it has no ASCII
     * lowercase letter.
     */
    public static String toUpperAscii(String text) {
        int length = text.length();
        for (int index = 0; index < length; index++) {
            char charAt = text.charAt(index);
            if (charAt >= 'a' && charAt <= 'z') {
                char[] chars = text.toCharArray();
                for (; index < length; index++) {
                    char c = chars[index];
                    if (c >= 'a' && c <= 'z') {
                        chars[index] = (char) (c ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return text;
    }

    /**
     * Returns the context class loader of a thread named GmsDynamite in a dynamiteLoader group
     * under the main thread's group, finding or creating both. The result is cached in classLoader
     * and the method is synchronized on the class. A SecurityException at any step is logged and
     * yields null, which is not cached, so the next call retries.
     */
    public static synchronized ClassLoader getDynamiteClassLoader() {
        if (classLoader == null) {
            Thread thread = loaderThread;
            ClassLoader loader = null;
            lookup: {
                if (thread == null) {
                    ThreadGroup mainGroup = Looper.getMainLooper().getThread().getThreadGroup();
                    if (mainGroup == null) {
                        thread = null;
                    } else {
                        // Group enumeration and thread creation also hold the Void.class monitor.
                        synchronized (Void.class) {
                            ready: {
                                Throwable error;
                                failed: {
                                    ThreadGroup group;
                                    try {
                                        // Subgroups of the main thread's group are searched by
                                        // name, and the group is created when none is named
                                        // dynamiteLoader.
                                        int activeGroupCount = mainGroup.activeGroupCount();
                                        ThreadGroup[] groups = new ThreadGroup[activeGroupCount];
                                        mainGroup.enumerate(groups);
                                        int threadIndex = 0;
                                        int groupIndex = 0;
                                        while (true) {
                                            if (groupIndex >= activeGroupCount) {
                                                group = null;
                                                break;
                                            }
                                            group = groups[groupIndex];
                                            if ("dynamiteLoader".equals(group.getName())) {
                                                break;
                                            }
                                            groupIndex++;
                                        }
                                        if (group == null) {
                                            group = new ThreadGroup(mainGroup, "dynamiteLoader");
                                        }
                                        // An existing GmsDynamite thread is reused so repeated
                                        // lookups do not start another.
                                        int activeCount = group.activeCount();
                                        Thread[] threads = new Thread[activeCount];
                                        group.enumerate(threads);
                                        while (true) {
                                            if (threadIndex >= activeCount) {
                                                thread = null;
                                                break;
                                            }
                                            thread = threads[threadIndex];
                                            if ("GmsDynamite".equals(thread.getName())) {
                                                break;
                                            }
                                            threadIndex++;
                                        }
                                        if (thread != null) {
                                            break ready;
                                        }
                                    } catch (SecurityException e) {
                                        error = e;
                                        thread = null;
                                        break failed;
                                    }
                                    try {
                                        thread = new LoaderThread(group, "GmsDynamite");
                                    } catch (SecurityException e) {
                                        error = e;
                                        break failed;
                                    }
                                    try {
                                        // The new thread's context class loader is cleared to null
                                        // before start; the later read returns whatever it holds
                                        // at that moment.
                                        thread.setContextClassLoader(null);
                                        thread.start();
                                        break ready;
                                    } catch (SecurityException e) {
                                        error = e;
                                    }
                                }
                                // The three enumeration and creation failure points share this
                                // warning, built with the exception message.
                                String message = error.getMessage();
                                int capacity = String.valueOf(message).length() + 39;
                                Log.w("DynamiteLoaderV2CL",
                                        new StringBuilder(capacity).append("Failed to enumerate thread/threadgroup ")
                                        .append(message).toString());
                            }
                        }
                    }
                    // Stored even when null, so a failed search is repeated on the next call.
                    loaderThread = thread;
                    if (thread == null) {
                        break lookup;
                    }
                }
                // The loader is read while holding the thread's monitor.
                synchronized (thread) {
                    try {
                        loader = loaderThread.getContextClassLoader();
                    } catch (SecurityException e) {
                        String message = e.getMessage();
                        int capacity = String.valueOf(message).length() + 41;
                        Log.w("DynamiteLoaderV2CL",
                                new StringBuilder(capacity).append("Failed to get thread context classloader ")
                                .append(message).toString());
                    }
                }
            }
            classLoader = loader;
        }
        return classLoader;
    }

    /**
     * Replaces each %s with the next argument's lenientToString and recognizes no other specifier.
     * Extra placeholders stay literal and extra arguments are appended in brackets: ("a %s b %s",
     * 1) gives "a 1 b %s", and ("x %s", 1, 2, 3) gives "x 1 [2, 3]".
     */
    public static String lenientFormat(String template, Object... args) {
        int argCount = args.length;
        int templateLength = template.length();
        // Capacity allows 16 chars per argument as a first guess; the builder grows as needed.
        StringBuilder builder = new StringBuilder(templateLength + argCount * 16);
        int argIndex = 0;
        int start = 0;
        int total;
        while (true) {
            total = args.length;
            if (argIndex >= total) {
                break;
            }
            int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            builder.append(template, start, placeholder);
            builder.append(lenientToString(args[argIndex]));
            start = placeholder + 2;
            argIndex++;
        }
        builder.append(template, start, template.length());
        if (argIndex < total) {
            // Arguments without a placeholder are appended in brackets
            String separator = " [";
            while (argIndex < args.length) {
                builder.append(separator);
                builder.append(lenientToString(args[argIndex]));
                argIndex++;
                separator = ", ";
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Returns "null" for null, and an exception thrown by toString is logged as a warning and
     * replaced by a marker such as "<com.example.Foo@1b6d3586 threw
     * java.lang.IllegalStateException>".
     */
    public static String lenientToString(Object value) {
        if (value == null) {
            return "null";
        }
        try {
            return value.toString();
        } catch (Exception e) {
            String name = value.getClass().getName();
            String hash = Integer.toHexString(System.identityHashCode(value));
            int nameLength = name.length();
            int hashLength = String.valueOf(hash).length();
            // Builds the class name, "@" and the identity hash in hex, the same form
            // Object.toString gives, without calling the failing toString again.
            String objectName = StringAppender.a(new StringBuilder(nameLength + 1 + hashLength), name, "@", hash);
            Logger.getLogger("com.google.common.base.Strings")
                    .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                    "Exception during lenientFormat for ".concat(objectName), e);
            String exceptionName = e.getClass().getName();
            int capacity = objectName.length() + 8;
            int exceptionNameLength = exceptionName.length();
            return new StringBuilder(capacity + exceptionNameLength + 1).append("<").append(objectName).append(" threw ").append(exceptionName)
                    .append(">").toString();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is and no
        // RuntimeException is ever returned; callers write throw sneakyThrow(x) so Java's flow
        // analysis sees the branch end.
        throw (T) thrown;
    }
}
