/*
 * Resolves one validated catalog record for a service and media item, and writes what it finds
 * back into the caches held by the shared CatalogState. fetchMetadata builds one string key from
 * the item's fields and then tries each source in turn. validateRecord is the single gate for
 * every candidate, and the message of its IllegalArgumentException decides whether a failure falls
 * back to the next source or propagates. throwIfCancelled runs between stages, so an interrupted
 * thread stops with CANCELED. Records from the shared source are also passed to reportCatalog,
 * which hands a trimmed summary to the optional consumer.
 */
package app.playback2;

import util.TextHelpers;
import metadata.ServiceMetadata;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a record in the live source first. It then tries the memory cache, then the disk cache
 * for three services, then the shared source.
 */
public abstract class MetadataFetcher {
  /**
   * Shared by every call. fetchMetadata casts its memory cache to MatcherCache and its optional
   * disk store to DiskRecordStore, and locks on each while using it.
   */
  public static final CatalogState state = new CatalogState(new CurrentTimeSupplier());

  // Receives catalog discovery reports; null disables reporting.
  public static volatile ResultConsumer consumer;

  /**
   * Cancellation uses IllegalArgumentException("CANCELED"), which fetchMetadata rethrows instead
   * of falling back. The interrupt flag stays set.
   */
  public static void throwIfCancelled() {
    if (Thread.currentThread().isInterrupted()) {
      throw new IllegalArgumentException("CANCELED");
    }
  }

  /**
   * Throws on the first failed check. A record that returns normally is accepted by every path in
   * fetchMetadata, and the caller reads the exception message to choose between falling back and
   * rethrowing.
   */
  public static void validateRecord(String service, JSONObject record, JSONObject media)
      throws NoSuchAlgorithmException, JSONException {
    // verifyMatch runs for every service. Stream resolution runs only for the listed services and
    // only when an episode is present.
    TitleMatcher.requireExactMatch(record, media);
    if (Arrays.asList("hbomax", "disney", "crunchyroll").contains(service)
        && media.optJSONObject("episode") != null) {
      ServiceMetadata.resolvePlayback(service, record, media);
    }
  }

  /**
   * Returns a validated record or throws, never null. An IOException or JSONException from the
   * live source propagates without trying the caches, because the live stage catches only
   * IllegalArgumentException. For example, a tubi movie with catalogId 42, year 2001 and 95
   * minutes gets the key ["tubi","movie",42,2001,95,normalized name,0].
   */
  public static JSONObject fetchMetadata(
      String service, JSONObject media, JsonSource live, JsonSource shared)
      throws IOException, NoSuchAlgorithmException, JSONException {
    throwIfCancelled();
    // The key fields keep a fixed order. A missing catalogId is stored as -1.
    JSONArray serializedKey = new JSONArray().put(service)
        .put(media.optString("kind"))
        .put(media.optLong("catalogId", -1L))
        .put(media.optInt("year"))
        .put(media.optInt("minutes"))
        .put(TextHelpers.normalizeTitle(media.optString("name")));
    // HBO Max and Disney series records are cached per season.
    int seasonKey =
        Arrays.asList("hbomax", "disney").contains(service) && media.optString("kind").equals("series")
            ? (media.optJSONObject("episode") == null
                ? media.optInt("season", 1)
                : media.getJSONObject("episode").optInt("season", 1))
            : 0;
    // put mutates serializedKey and appends the season, e.g. 2 for an HBO Max series episode in
    // season 2. Other services always get 0, so all their seasons share one key.
    String cacheKey = serializedKey.put(seasonKey).toString();
    // This one timestamp, taken before the live fetch, is used for the live save and for every
    // expiry check below.
    long now = System.currentTimeMillis();
    try {
      JSONObject record = live.get();
      validateRecord(service, record, media);
      throwIfCancelled();
      // Without a disk store, a live record is returned without being cached anywhere.
      if (state.diskStore == null) {
        return record;
      }
      ((DiskRecordStore) state.diskStore).save(cacheKey, service, media, record, now);
      return record;
    } catch (IllegalArgumentException e) {
      // Only a missing or unmatched record falls back to the caches and the shared source.
      if (!Arrays.asList("SERVICE_METADATA_UNAVAILABLE", "NO_EXACT_MATCH").contains(e.getMessage())) {
        throw e;
      }
    }
    // The memory cache stays locked through the read, the validation and the removal, so no other
    // thread sees the entry between the check and the remove.
    MatcherCache memory = (MatcherCache) state.memoryCache;
    JSONObject record;
    synchronized (memory) {
      Object[] cached = (Object[]) memory.get(cacheKey);
      // An entry is {timestamp ms, JSON text}. 21600000 ms is 6 hours, and a timestamp later than
      // now counts as expired.
      if (cached != null
          && now >= (Long) cached[0]
          && now - (Long) cached[0] < 21600000L) {
        try {
          // The entry holds text, so each hit parses a fresh object and callers cannot change the
          // cached copy. Expiry example: an entry stamped 1,000 and read at 21,601,000 is exactly
          // 21,600,000 ms old, fails the strict less-than and is removed.
          record = new JSONObject(cached[1].toString());
          validateRecord(service, record, media);
          return record;
        } catch (IllegalArgumentException e) {
          // NO_EXACT_MATCH falls through to remove the entry. Any other failure propagates and
          // leaves the entry in place.
          if (!"NO_EXACT_MATCH".equals(e.getMessage())) {
            throw e;
          }
        }
      }
      // This line is reached on a miss, on expiry or on a mismatch.
      memory.remove(cacheKey);
    }
    throwIfCancelled();
    // A null disk store skips the disk read here and also the disk save after the shared fetch.
    DiskRecordStore disk = (DiskRecordStore) state.diskStore;
    // Disk reads are limited to these three services, while the save after the shared fetch
    // applies to every service.
    if (disk != null && Arrays.asList("hbomax", "disney", "crunchyroll").contains(service)) {
      record = null;
      synchronized (disk) {
        try {
          File cacheFile = disk.recordFile(cacheKey);
          // Files over 1,000,000 bytes are skipped but not deleted.
          if (cacheFile.isFile() && cacheFile.length() <= 1_000_000L) {
            JSONObject wrapped = new JSONObject(
                new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8));
            // A disk file wraps the record as {"at": ms, "record": ...}. Expired files are
            // deleted.
            long timestamp = wrapped.getLong("at");
            if (now >= timestamp && now - timestamp < 21600000L) {
              // Only the wrapper is kept here. The inner record is pulled out and validated after
              // the disk lock is released.
              record = wrapped;
            } else {
              Files.deleteIfExists(cacheFile.toPath());
            }
          }
        } catch (Exception ignored) {
          // An unreadable cache file counts as a miss.
        }
      }
      if (record != null) {
        try {
          // getJSONObject throws when the wrapper has no record object. Any exception in this
          // block, including a failed validation, falls through, and unlike the memory path the
          // disk file is left in place.
          JSONObject cachedRecord = record.getJSONObject("record");
          validateRecord(service, cachedRecord, media);
          MatcherCache memoryAfterDisk = (MatcherCache) state.memoryCache;
          synchronized (memoryAfterDisk) {
            // The disk hit keeps its original timestamp, so it expires from memory when the file
            // would.
            memoryAfterDisk.put(cacheKey, new Object[] {record.getLong("at"), cachedRecord.toString()});
          }
          return cachedRecord;
        } catch (Exception ignored) {
          // A bad cached record falls through to the shared source.
        }
      }
    }
    // A failure of the shared source propagates to the caller.
    JSONObject liveRecord = shared.get();
    throwIfCancelled();
    validateRecord(service, liveRecord, media);
    MatcherCache memoryAfterLive = (MatcherCache) state.memoryCache;
    synchronized (memoryAfterLive) {
      // Shared results go into memory stamped with the time after the fetch, not with now.
      memoryAfterLive.put(cacheKey, new Object[] {System.currentTimeMillis(), liveRecord.toString()});
    }
    if (disk != null) {
      disk.save(cacheKey, service, media, liveRecord, System.currentTimeMillis());
    }
    // Only records from the shared source are reported.
    reportCatalog(service, liveRecord);
    return liveRecord;
  }

  /**
   * Copies only whitelisted fields into the report, so the consumer never receives the full
   * record. The report is wrapped as {catalogDiscovery: {service, country, record}}.
   */
  public static void reportCatalog(String service, JSONObject record) {
    // The volatile field is read once, so a concurrent reset to null cannot take effect between
    // the check and the call.
    ResultConsumer callback = consumer;
    if (callback == null || Thread.currentThread().isInterrupted()) {
      return;
    }
    // Only appletv, tubi and roku records with a positive catalogId are reported.
    if (!Arrays.asList("appletv", "tubi", "roku").contains(service) || record.optLong("catalogId") < 1) {
      return;
    }
    try {
      JSONObject summary = new JSONObject();
      for (String field :
          new String[] {"catalogId", "kind", "name", "year", "link", "minutes", "durationMs"}) {
        if (record.has(field)) {
          summary.put(field, record.get(field));
        }
      }
      JSONArray sourceEpisodes = record.optJSONArray("episodes");
      if (sourceEpisodes != null) {
        // A record with more than 3000 episodes is not reported at all.
        if (sourceEpisodes.length() > 3000) {
          return;
        }
        JSONArray episodes = new JSONArray();
        for (int i = 0; i < sourceEpisodes.length(); ++i) {
          // A non-object element throws here, and the catch at the end drops the whole report.
          JSONObject source = sourceEpisodes.getJSONObject(i);
          JSONObject episode = new JSONObject();
          for (String field :
              new String[] {
                "season", "episode", "numberedSeason", "title", "link", "durationMs",
              }) {
            if (source.has(field)) {
              episode.put(field, source.get(field));
            }
          }
          episodes.put(episode);
        }
        summary.put("episodes", episodes);
      }
      // The consumer runs on the calling thread, and an exception it throws is swallowed below.
      callback.accept(
          new JSONObject()
              .put(
                  "catalogDiscovery",
                  new JSONObject()
                      .put("service", service)
                      .put("country", "US")
                      .put("record", summary)));
    } catch (Exception ignored) {
      // A failed report is dropped.
    }
  }
}
