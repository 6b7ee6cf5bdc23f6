/*
 * Keeps one JSON record per lookup key in a folder, with each file named by a digest of the key. A
 * save writes a temporary file, renames it into place, then prunes the folder by file age and
 * count. All of this runs under the store's own monitor, which is the lock readers hold.
 */
package app.playback2;

import app.playback2.DiskRecordStore;
import app.playback2.JsonFileFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * File-backed record store. Kind 4 is the public-link cache: a folder of
 * {"at": ms, "record": ...} files named by the SHA-256 of the lookup key, kept for 6 hours and at
 * most 200 files.
 */
public final class FileRecordStore extends DiskRecordStore {
    public final int kind;
    public final File dir;

    public FileRecordStore(int kind, File dir) {
        this.kind = kind;
        this.dir = dir;
    }

    @Override
    public final File recordFile(String cacheKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(cacheKey.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            // Each digest byte is masked to the range 0 to 255 and becomes two hex digits, so the
            // 32-byte digest gives a 64-character name before .json.
            for (byte b : digest) name.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            return new File(dir, name.append(".json").toString());
        } catch (Exception e) {
            // Every Java runtime has SHA-256; this keeps the key readable if one does not.
            return new File(dir, Integer.toHexString(cacheKey.hashCode()) + ".json");
        }
    }

    @Override
    public final void save(String cacheKey, String service, JSONObject media, JSONObject record, long savedAt) {
        synchronized (this) {
            try {
                // The folder is created on demand. If it cannot be created, the save is dropped.
                if (!dir.isDirectory() && !dir.mkdirs()) return;
                byte[] bytes = new JSONObject().put("at", savedAt).put("service", service)
                        .put("record", record).toString().getBytes(StandardCharsets.UTF_8);
                // Records over 1,000,000 bytes would be skipped on read, so they are not written.
                if (bytes.length > 1_000_000) return;
                File target = recordFile(cacheKey);
                // Written to a temporary file first, so a reader never sees half a record.
                File temp = new File(dir, target.getName() + ".tmp");
                try (FileOutputStream out = new FileOutputStream(temp)) {
                    out.write(bytes);
                }
                // A failed rename leaves any older record in place and removes the temporary file.
                if (!temp.renameTo(target)) {
                    temp.delete();
                    return;
                }
                // Pruning runs only after a successful write, and uses the save time as now.
                prune(savedAt);
            } catch (Exception ignored) {
                // A cache that cannot be written only costs a later lookup.
            }
        }
    }

    /** Deletes expired files, then the oldest ones beyond 200. */
    private void prune(long now) {
        File[] files = dir.listFiles(new JsonFileFilter());
        if (files == null) return;
        // Files are sorted newest first by modification time, so index 200 and beyond are the
        // oldest. Age here is file time, not the stored "at" value.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        for (int i = 0; i < files.length; i++) {
            long age = now - files[i].lastModified();
            // 21,600,000 ms is 6 hours, and a file dated more than 6 hours ahead of now is deleted
            // too. With 205 fresh files, indexes 200 to 204 are deleted.
            if (i >= 200 || age >= 21600000L || age < -21600000L) files[i].delete();
        }
    }
}
