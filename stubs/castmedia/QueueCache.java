// Stand-in for the Cast media queue (MediaQueue): the item id list, its index and cache for the session's client.
package castmedia;

import android.util.LruCache;
import android.util.SparseIntArray;

import castclient.CastMediaClient;
import castmodel.QueueEntry;
import castutil.CastLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class QueueCache {

    public final CastMediaClient client;

    public long sessionId;

    public ArrayList itemIds = new ArrayList();

    public final SparseIntArray indexById = new SparseIntArray();

    public final LruCache<Integer, QueueEntry> itemCache = new LruCache<>(20);

    public final ArrayList pendingFetchIds = new ArrayList();

    public final Set callbacks = Collections.synchronizedSet(new HashSet());

    public final CastLogger logger = new CastLogger("MediaQueue");

    public QueueCache(CastMediaClient client) {
        this.client = client;
    }

    public long currentSessionId() {
        return client == null || client.status == null ? 0L : client.status.mediaSessionId;
    }

    public void reset() {
        beginUpdate();
        itemIds.clear();
        indexById.clear();
        itemCache.evictAll();
        pendingFetchIds.clear();
        notifyQueueReloaded();
        endUpdate();
    }

    public void reload() {
        pendingFetchIds.clear();
        itemCache.evictAll();
    }

    public void rebuildIndex() {
        indexById.clear();
        for (int i = 0; i < itemIds.size(); i++) {
            indexById.put((Integer) itemIds.get(i), i);
        }
    }

    public void beginUpdate() {
    }

    public void endUpdate() {
    }

    public void notifyQueueReloaded() {
    }

    public void notifyItemsChanged() {
    }
}
