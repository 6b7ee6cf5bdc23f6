// Stand-in for the Cast media queue (MediaQueue): the item id list, its index and cache; the app builds none.
package castmedia;

import android.util.LruCache;
import android.util.SparseIntArray;

import castmodel.QueueEntry;
import castutil.CastLogger;

import java.util.ArrayList;
import java.util.Set;

public final class QueueCache {

    public long sessionId;

    public ArrayList itemIds;

    public SparseIntArray indexById;

    public LruCache<Integer, QueueEntry> itemCache;

    public ArrayList pendingFetchIds;

    public Set callbacks;

    public CastLogger logger;

    public long currentSessionId() {
        return 0L;
    }

    public void reset() {
    }

    public void reload() {
    }

    public void rebuildIndex() {
    }

    public void beginUpdate() {
    }

    public void endUpdate() {
    }

    public void notifyQueueReloaded() {
    }

    public void notifyItemsChanged() {
    }

    /**
     * Empty here: MediaQueue passes these notifications to each registered callback, but no
     * callback is called in this stub.
     */
    public void notifyItemsInserted(int index, int count) {
    }

    public void notifyItemsRemoved(int[] indexes) {
    }

    public void notifyItemsReordered(int[] indexes) {
    }
}
