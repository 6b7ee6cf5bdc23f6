/*
 * Loads title metadata for one request, checks it against the request, and answers through
 * runOnUiThread callbacks. The metadata comes from a local per-title file, or else from shared
 * service links, or else from StreamLauncher's cache-or-fetch, and it must pass an exact title
 * match. The action string then picks one result: an episode selection, a movie duration, an
 * availability check, or, for any other action, a playback dispatch. Every failure is routed to a
 * DelayedTask.
 */
package app.playback2;

import app.playback.DelayedTask;
import util.TextHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class MetadataTask implements Callable {
  public final StreamLauncher owner;
  public final JSONObject request;
  public final String action;
  public final String callbackId;

  public MetadataTask(StreamLauncher owner, JSONObject request, String action, String callbackId) {
    this.owner = owner;
    this.request = request;
    this.action = action;
    this.callbackId = callbackId;
  }

  @Override
  public final Object call() {
    try {
      JSONObject source = null;
      try {
        // For kind "movie" and catalogId 42 this reads movie-42.json, capped at 2,000,000 bytes; a
        // missing key throws straight to the outer catch.
        String filename = request.getString("kind") + "-" + request.getLong("catalogId") + ".json";
        try (FileInputStream input = new FileInputStream(
            new File(owner.activity.getFilesDir(), "service-metadata/netflix/" + filename))) {
          source = new JSONObject(
              new String(
                  TextHelpers.readLimited(input, 2_000_000), StandardCharsets.UTF_8));
        }
      } catch (FileNotFoundException expected) {
        // Without a local catalog file the shared metadata is used.
      }
      if (source == null) {
        try {
          try {
            // A fetch error becomes the same exception type as a failed match, so both cases fall
            // through to the cached-or-fetched source.
            source = HelperUtils.fetchServiceLinks("netflix", request, true);
          } catch (Exception shared) {
            throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
          }
          TitleMatcher.requireExactMatch(source, request);
        } catch (IllegalArgumentException noShared) {
          source = StreamLauncher.getCachedOrFetch(request);
        }
      }
      // This check runs again because the local file and the fallback source skip the check above.
      TitleMatcher.requireExactMatch(source, request);
      if (action.equals("episodes")) {
        JSONObject result = TitleMatcher.buildSeriesSelection(source, request, new StreamingHostPredicate(0));
        owner.activity.runOnUiThread(new JsonCallback(owner, callbackId, result, 0));
        return null;
      }
      if (action.equals("details")) {
        // Only movies with at least one minute qualify; durationMs is added only when it is
        // positive.
        if (!request.getString("kind").equals("movie") || source.optInt("minutes") < 1) {
          throw new IllegalArgumentException("DURATION_UNAVAILABLE");
        }
        JSONObject result = new JSONObject().put("minutes", source.getInt("minutes"));
        if (source.optLong("durationMs") > 0) {
          result.put("durationMs", source.getLong("durationMs"));
        }
        owner.activity.runOnUiThread(new JsonCallback(owner, callbackId, result, 1));
        return null;
      }
      String link;
      try {
        link = TitleMatcher.resolveWatchId(source, request, new StreamingHostPredicate(0));
      } catch (IllegalArgumentException e) {
        // Only a missing exact match on a series gets the episode retry; other errors go to the
        // outer catch.
        if (!"NO_EXACT_MATCH".equals(e.getMessage())
            || !"series".equals(request.optString("kind"))) {
          throw e;
        }
        source = NetflixLookup.findEpisodeMatch(source, request);
        link = TitleMatcher.resolveWatchId(source, request, new StreamingHostPredicate(0));
        // Locking the shared cache makes the put and the trim one step for other users of the same
        // monitor; the entry stores the fetch time and the matched source text.
        synchronized (StreamLauncher.responseCache) {
          StreamLauncher.responseCache.put(
              StreamLauncher.buildCacheKey(request),
              new Object[] {System.currentTimeMillis(), source.toString()});
          // The cache is trimmed to 64 entries by removing the first key in the map's iteration
          // order, one key at a time.
          while (StreamLauncher.responseCache.size() > 64) {
            StreamLauncher.responseCache.remove(StreamLauncher.responseCache.keySet().iterator().next());
          }
        }
      }
      if (action.equals("check")) {
        JSONObject result = new JSONObject().put("available", true);
        owner.activity.runOnUiThread(new JsonCallback(owner, callbackId, result, 2));
        return null;
      }
      owner.activity.runOnUiThread(
          new DispatchTask(owner, callbackId, request, link, 6));
    } catch (Exception e) {
      // Any exception, including unchecked ones from JSON parsing or casts, is reported on the UI
      // thread instead of escaping, so call() returns null in every case.
      owner.activity.runOnUiThread(
          new DelayedTask(owner, callbackId, e, 6));
    }
    return null;
  }
}
