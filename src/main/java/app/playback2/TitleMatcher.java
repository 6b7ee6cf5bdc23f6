package app.playback2;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.TextHelpers;

public abstract class TitleMatcher {

  public static final List ordinalWords = List.of("one", "two", "three", "four", "five", "six");

  public static final Pattern partSuffixPattern =
      Pattern.compile(
          "(?i)^(.*?)[\\s,:-]*"
              + "(?:\\(\\s*(?:part|pt\\.?)?\\s*(\\d{1,2}|one|two|three|four|five|six)\\s*\\)"
              + "|\\b(?:part|pt\\.?)\\s*(\\d{1,2}|one|two|three|four|five|six))$");

  public static String normalizeTitle(String value) {
    var title =
        (value == null ? "" : value.trim())
            .replace('\u00D7', 'x')
            .replace('\u2715', 'x');
    var matcher = partSuffixPattern.matcher(title);
    if (matcher.matches() && !matcher.group(1).trim().isEmpty()) {
      var token = matcher.group(matcher.group(2) == null ? 3 : 2);
      var number =
          ordinalWords.contains(token.toLowerCase())
              ? ordinalWords.indexOf(token.toLowerCase()) + 1
              : Integer.parseInt(token);
      return TextHelpers.normalize(matcher.group(1)) + "part" + number;
    }
    return TextHelpers.normalize(title);
  }

  // Strips an "S1:E2 - " prefix; returns null when its numbers disagree with season/episode.
  public static String episodeTitleKey(String value, int season, int episode) {
    var prefixed = Pattern
        .compile("(?i)^S(\\d{1,3}):E(\\d{1,4})\\s*-\\s*(.+)$")
        .matcher(value.trim());
    if (prefixed.matches()) {
      if (Integer.parseInt(prefixed.group(1)) != season
          || Integer.parseInt(prefixed.group(2)) != episode)
        return null;
      value = prefixed.group(3);
    }
    return normalizeTitle(value);
  }

  public static JSONObject buildSeriesSelection(
      JSONObject catalog,
      JSONObject request,
      Predicate<String> watchIdAllowed)
      throws java.security.NoSuchAlgorithmException, JSONException {
    requireExactMatch(catalog, request);
    if (!request.getString("kind").equals("series")) throw new IllegalArgumentException("INVALID_TITLE");
    var episodes = catalog.getJSONArray("episodes");
    var seasons = new TreeSet<Integer>();
    var watchIdOccurrences = new java.util.HashMap<String, Integer>();
    for (var i = 0; i < episodes.length(); i++) {
      var item = episodes.getJSONObject(i);
      seasons.add(item.getInt("season"));
      var watchId = item.optString("watchId");
      watchIdOccurrences.put(watchId, watchIdOccurrences.getOrDefault(watchId, 0) + 1);
    }
    if (seasons.isEmpty()) throw new IllegalArgumentException("NO_EXACT_MATCH");
    var season =
        seasons.contains(request.optInt("season", 1))
            ? request.optInt("season", 1)
            : seasons.first();
    var result = new JSONArray();
    for (var i = 0; i < episodes.length(); i++) {
      var item = episodes.getJSONObject(i);
      if (item.getInt("season") != season
          || !watchIdAllowed.test(item.optString("watchId"))
          || watchIdOccurrences.getOrDefault(item.optString("watchId"), 0) != 1) continue;
      var title = item.getString("title");
      var titleKey = episodeTitleKey(title, item.getInt("season"), item.getInt("episode"));
      if (titleKey == null || titleKey.isEmpty())
        continue;
      var displayTitle =
          title.replaceFirst(
              "(?i)^S\\d{1,3}:E\\d{1,4}\\s*-\\s*",
              "");
      var turnEpisode =
          new JSONObject()
              .put("season", item.getInt("season"))
              .put("episode", item.getInt("episode"))
              .put("title", displayTitle)
              .put("selectionToken", buildSelectionToken(catalog, item));
      var duration = parseDurationMs(item);
      if (duration > 0) turnEpisode.put("durationMs", duration);
      result.put(turnEpisode);
    }
    return new JSONObject()
        .put("season", season)
        .put("seasonCount", seasons.last())
        .put("seasons", new JSONArray(seasons))
        .put("episodes", result);
  }

  private static final long maxEpisodeDurationMs = 24 * 60 * 60 * 1000L;

  // Accepts whole values between one minute and one day; conflicting fields yield 0.
  public static long parseDurationMs(org.json.JSONObject episode) {
    var milliseconds = 0L;
    if (episode.has("durationMs")) {
      var value = episode.opt("durationMs");
      if (!(value instanceof Number number)
          || number.doubleValue() != number.longValue()
          || number.longValue() < 60_000
          || number.longValue() > maxEpisodeDurationMs) return 0;
      milliseconds = number.longValue();
    }
    var seconds = 0L;
    if (episode.has("durationSeconds")) {
      var value = episode.opt("durationSeconds");
      if (!(value instanceof Number number)
          || number.doubleValue() != number.longValue()
          || number.longValue() < 60
          || number.longValue() > 24 * 60 * 60) return 0;
      seconds = number.longValue() * 1000L;
    }
    if (milliseconds > 0 && seconds > 0 && milliseconds != seconds) return 0;
    return Math.max(milliseconds, seconds);
  }

  public static void requireExactMatch(JSONObject catalog, JSONObject request) {
    if (catalog == null
        || catalog.optLong("catalogId") != request.optLong("catalogId", -1)
        || !catalog.optString("kind").equals(request.optString("kind"))
        || !TextHelpers.normalize(catalog.optString("name"))
            .equals(TextHelpers.normalize(request.optString("name")))
        || (request.optInt("year") > 0
            && catalog.optInt("year") > 0
            && request.optInt("year") != catalog.optInt("year")))
      throw new IllegalArgumentException("NO_EXACT_MATCH");
  }

  public static String buildWatchUrl(long catalogId, String watchId) {
    if (!isValidTitleId(watchId) || catalogId < 0 || catalogId > 604800)
      throw new IllegalArgumentException("INVALID_TITLE");
    return "https://www.netflix.com/watch/" + watchId + "?t=" + catalogId;
  }

  // Episode numbers are trusted only when the season's catalog and guide titles are clean,
  // unique and share no title with each other.
  public static boolean matchesNumberedSeason(
      java.util.HashMap<Integer, String> seasonTitlesByEpisode,
      JSONArray guideEpisodes,
      JSONObject selection)
      throws JSONException {
    if (guideEpisodes == null
        || guideEpisodes.length() > 1500
        || seasonTitlesByEpisode.size() < 4) return false;
    var season = selection.getInt("season");
    var episode = selection.getInt("episode");
    var guideTitlesByNumber = new java.util.HashMap<Integer, String>();
    for (var i = 0; i < guideEpisodes.length(); i++) {
      var item = guideEpisodes.getJSONObject(i);
      if (item.optInt("season") != season) continue;
      var title = normalizeTitle(item.optString("name"));
      if (title.isEmpty()
          || title.matches("episode\\d+")
          || guideTitlesByNumber.put(item.optInt("episode"), title) != null) return false;
    }
    if (!seasonTitlesByEpisode.containsKey(episode)
        || seasonTitlesByEpisode.size() > guideTitlesByNumber.size()
        || !normalizeTitle(selection.optString("title"))
            .equals(guideTitlesByNumber.get(episode))) return false;
    var catalogTitles = new java.util.HashSet<String>();
    for (var i = 1; i <= seasonTitlesByEpisode.size(); i++) {
      var title = seasonTitlesByEpisode.get(i);
      if (title == null
          || !guideTitlesByNumber.containsKey(i)
          || title.matches(".*[/\\\\].*")
          || partSuffixPattern.matcher(title.trim()).matches()) return false;
      var key = normalizeTitle(title);
      if (key.isEmpty() || !catalogTitles.add(key)) return false;
    }
    for (var title : guideTitlesByNumber.values()) if (catalogTitles.contains(title)) return false;
    return true;
  }

  public static String resolveWatchId(
      JSONObject catalog,
      JSONObject request,
      Predicate<String> watchIdAllowed)
      throws java.security.NoSuchAlgorithmException, JSONException {
    requireExactMatch(catalog, request);
    if (request.getString("kind").equals("movie")) {
      var watchId = catalog.optString("watchId");
      if (!watchIdAllowed.test(watchId)) throw new IllegalArgumentException("NO_EXACT_MATCH");
      return watchId;
    }
    var selection = request.optJSONObject("episode");
    if (selection == null) throw new IllegalArgumentException("CHOOSE_EPISODE");
    var expectedTitle = normalizeTitle(selection.optString("title"));
    if (expectedTitle.isEmpty()) throw new IllegalArgumentException("NO_EXACT_MATCH");
    var matches = new ArrayList<JSONObject>();
    var catalogEpisodes = catalog.getJSONArray("episodes");
    var catalogWatchIdOccurrences = new java.util.HashMap<String, Integer>();
    for (var i = 0; i < catalogEpisodes.length(); i++) {
      var item = catalogEpisodes.getJSONObject(i);
      var watchId = item.optString("watchId");
      catalogWatchIdOccurrences.put(
          watchId,
          catalogWatchIdOccurrences.getOrDefault(watchId, 0) + 1);
      if (expectedTitle.equals(
          episodeTitleKey(
              item.optString("title"), item.optInt("season"), item.optInt("episode")))) {
        matches.add(item);
      }
    }
    if (selection.has("selectionToken")) {
      for (var item : matches) {
        if (item.optInt("season") == selection.optInt("season")
            && item.optInt("episode") == selection.optInt("episode")
            && buildSelectionToken(catalog, item).equals(selection.getString("selectionToken"))) {
          var watchId = item.optString("watchId");
          if (watchIdAllowed.test(watchId)
              && catalogWatchIdOccurrences.getOrDefault(watchId, 0) == 1) {
            return watchId;
          }
        }
      }
      throw new IllegalArgumentException("NO_EXACT_MATCH");
    }
    JSONObject guideMatch = null;
    if (matches.size() == 1) {
      guideMatch = matches.get(0);
    } else {
      var guideEpisodes = request.optJSONArray("guideEpisodes");
      // Pairs catalog and guide entries by number once at least three other titles agree.
      guideCheck:
      if (guideEpisodes != null && guideEpisodes.length() <= 1500) {
        var requestedSeason = selection.getInt("season");
        var requestedEpisode = selection.getInt("episode");
        var catalogBySeason = new java.util.TreeMap<Integer, JSONObject>();
        var guideBySeason = new java.util.TreeMap<Integer, JSONObject>();
        for (var i = 0; i < catalogEpisodes.length(); i++) {
          var item = catalogEpisodes.getJSONObject(i);
          if (item.optInt("season") != requestedSeason) continue;
          if (!item.optBoolean("numberedSeason")
              || catalogBySeason.putIfAbsent(item.getInt("episode"), item) != null) break guideCheck;
        }
        for (var i = 0; i < guideEpisodes.length(); i++) {
          var item = guideEpisodes.getJSONObject(i);
          if (item.optInt("season") == requestedSeason
              && guideBySeason.putIfAbsent(item.getInt("episode"), item) != null) {
            break guideCheck;
          }
        }
        if (catalogBySeason.size() != guideBySeason.size()
            || guideBySeason.size() < 4
            || !guideBySeason.containsKey(requestedEpisode)
            || !catalogBySeason.containsKey(requestedEpisode)
            || !TextHelpers.normalize(selection.optString("title"))
                .equals(TextHelpers.normalize(guideBySeason.get(requestedEpisode).optString("name"))))
          break guideCheck;
        for (var episode = 1; episode <= guideBySeason.size(); episode++) {
          if (!guideBySeason.containsKey(episode) || !catalogBySeason.containsKey(episode)) {
            break guideCheck;
          }
        }
        var verifiedCount = 0;
        for (var item : guideBySeason.entrySet()) {
          if (item.getKey() == requestedEpisode) continue;
          var title = TextHelpers.normalize(item.getValue().optString("name"));
          if (title.isEmpty()
              || !title.equals(
                  episodeTitleKey(
                      catalogBySeason.get(item.getKey()).optString("title"),
                      requestedSeason,
                      item.getKey())))
            break;
          if ((verifiedCount += 1) == 3) {
            var candidate = catalogBySeason.get(requestedEpisode);
            if (verifiedCount == 3
                && episodeTitleKey(candidate.optString("title"), requestedSeason, requestedEpisode)
                    != null) guideMatch = candidate;
            break;
          }
        }
      }
    }
    fallback:
    if (guideMatch == null && matches.isEmpty()) {
      var guideEpisodes = request.optJSONArray("guideEpisodes");
      var requestedSeason = selection.getInt("season");
      var seasonTitles = new java.util.HashMap<Integer, String>();
      var fallbackBySeason = new java.util.HashMap<Integer, JSONObject>();
      for (var i = 0; i < catalogEpisodes.length(); i++) {
        var item = catalogEpisodes.getJSONObject(i);
        if (item.optInt("season") != requestedSeason) continue;
        var title = item.optString("title").trim();
        var catalogEpisode = item.optInt("episode");
        if (!item.optBoolean("numberedSeason")
            || episodeTitleKey(title, requestedSeason, catalogEpisode) == null
            || fallbackBySeason.putIfAbsent(catalogEpisode, item) != null) {
          break fallback;
        }
        seasonTitles.put(
            catalogEpisode,
            title.replaceFirst("(?i)^S\\d{1,3}:E\\d{1,4}\\s*-\\s*", ""));
      }
      guideMatch = fallbackBySeason.get(selection.getInt("episode"));
      if (guideMatch != null
          && !(matchesNumberedSeason(seasonTitles, guideEpisodes, selection)
              && durationMatches(parseDurationMs(guideMatch), guideEpisodes, selection)))
        guideMatch = null;
    }
    if (guideMatch == null) throw new IllegalArgumentException("NO_EXACT_MATCH");
    if (guideMatch.optBoolean("numberedSeason")
        && guideMatch.getInt("season") != selection.getInt("season"))
      throw new IllegalArgumentException("NO_EXACT_MATCH");
    var guideWatchId = guideMatch.optString("watchId");
    if (!watchIdAllowed.test(guideWatchId)
        || catalogWatchIdOccurrences.getOrDefault(guideWatchId, 0) != 1) {
      throw new IllegalArgumentException("NO_EXACT_MATCH");
    }
    return guideWatchId;
  }

  public static boolean durationMatches(
      long duration,
      JSONArray guideEpisodes,
      JSONObject selection)
      throws JSONException {
    var guideDuration = 0L;
    for (var i = 0; guideEpisodes != null && i < guideEpisodes.length(); i++) {
      var item = guideEpisodes.getJSONObject(i);
      if (item.optInt("season") == selection.getInt("season")
          && item.optInt("episode") == selection.getInt("episode")) {
        guideDuration = item.optLong("durationMs");
      }
    }
    return duration <= 0
        || guideDuration <= 0
        || Math.abs(duration - guideDuration) <= Math.max(360_000, guideDuration * 3 / 10);
  }

  // Hex SHA-256 over the fields that identify an episode entry.
  public static String buildSelectionToken(JSONObject catalog, JSONObject episode)
      throws java.security.NoSuchAlgorithmException {
    var source =
        catalog.optString("kind")
            + '\u0000'
            + catalog.optLong("catalogId")
            + '\u0000'
            + episode.optInt("season")
            + '\u0000'
            + episode.optInt("episode")
            + '\u0000'
            + episode.optString("title")
            + '\u0000'
            + episode.optString("watchId");
    var digest =
        java.security.MessageDigest.getInstance("SHA-256")
            .digest(source.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    var value = new StringBuilder();
    for (var item : digest) value.append(String.format(java.util.Locale.ROOT, "%02x", item & 0xff));
    return value.toString();
  }

  public static boolean isValidTitleId(String value) {
    return value != null && value.matches("[1-9][0-9]{0,10}");
  }
}
