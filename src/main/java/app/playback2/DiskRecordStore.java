package app.playback2;

import java.io.File;

import org.json.JSONObject;

/**
 * A folder of cached metadata records, one file a lookup key. Callers hold the store's lock while
 * they read a file, so saving locks it too.
 */
public abstract class DiskRecordStore {
    /** The file that holds the record for the key, whether or not it exists yet. */
    public abstract File recordFile(String cacheKey);

    /** Stores the record as {"at": savedAt, "record": record}. Failures are ignored. */
    public abstract void save(String cacheKey, String service, JSONObject media, JSONObject record, long savedAt);
}
