/*
 * Routes cast status and queue updates to one of four owners, chosen by the kind given at
 * construction: kind 0 a CastController whose audio track is picked once, kind 1 a CastConnection
 * whose analytics are fed, kind 2 a QueueCache whose id list and index follow remote queue
 * messages, and any other kind a ControlUpdater that is refreshed. dispatch branches on kind, each
 * queue method returns at once unless kind is 2, and addQueueItem returns unless kind is 1. Queue
 * edits run between beginUpdate and endUpdate, and most notify callbacks while holding the
 * callbacks set's lock. The lifecycle and on* methods do nothing.
 */
package app.playback2;

import android.util.Log;
import android.util.SparseIntArray;

import castcontrol.ControlUpdater;
import castframework.CastConnection;
import castinfo.StatusSnapshot;
import castclient.CastMediaClient;
import castmedia.QueueCache;
import castmedia.TrackRequest;
import castmodel.PlaybackStatus;
import castmodel.QueueEntry;
import castutil.CastLogger;
import castutil.IdLists;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import support.MainThreadCheck;

public final class StatusPoller {

    public final int kind;
    /**
     * Cast to the type its kind implies on every use, so an owner of another type throws
     * ClassCastException.
     */
    public final Object owner;

    public StatusPoller(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Null-checked form for the analytics branch; the two-argument constructor accepts any owner
     * without a check.
     */
    public StatusPoller(CastConnection owner) {
        this.kind = 1;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void dispatch() {
        switch (this.kind) {
            case 0:
                CastController state = (CastController) this.owner;
                CastMediaClient session = state.getMediaStatus();
                // Runs only while started is set; clearing it before the request means the audio
                // selection is tried once per start, even when the client is disconnected.
                if (session != null && state.started) {
                    MediaInfo media = session.getMediaInfo();
                    // Falls back to an empty list when there is no media info or its l list is
                    // null, and anyMatch on an empty list returns false.
                    Collection tracks = media != null && media.l != null ? media.l : Collections.EMPTY_LIST;
                    if (tracks.stream().anyMatch(new TrackOrHostFilter(0, this))) {
                        state.started = false;
                        long[] audio = HelperUtils.activeTrackIds(session, "audio", "auto", state.language);
                        MainThreadCheck.ensureReady();
                        // A connected client is sent a request with the audio track ids worked out
                        // for the controller's language; a disconnected one gets failedResult
                        // instead.
                        if (!session.isConnected()) {
                            CastMediaClient.failedResult();
                        } else {
                            CastMediaClient.submit(new TrackRequest(session, audio, 3));
                        }
                    }
                }
                return;
            case 1:
                CastConnection remote = (CastConnection) this.owner;
                CastMediaClient remoteSession = remote.mediaClient;
                PlaybackStatus playSession = remoteSession != null ? remoteSession.getStatus() : null;
                com.google.android.gms.internal.cast.AnalyticsSession castSession = remote.analytics;
                // Both the analytics session and a media status are required; otherwise the update
                // is dropped.
                if (castSession == null || playSession == null) {
                    return;
                }
                com.google.android.gms.internal.cast.SessionEventBuilder manager = castSession.g.n();
                StatusSnapshot statusSnapshot = new StatusSnapshot(playSession);
                com.google.android.gms.internal.cast.MediaStatusMessage snapshot =
                        new com.google.android.gms.internal.cast.MediaStatusMessage(statusSnapshot);
                com.google.android.gms.internal.cast.MediaStatusMessage current = manager.m;
                // The new status message replaces the builder's m unless the current one has a
                // equal to 2, in which case the current one is kept; the replacement first takes
                // the builder's h as its c.
                if (current == null || current.a != 2) {
                    snapshot.c = manager.h;
                    manager.m = snapshot;
                }
                return;
            case 2:
                QueueCache cache = (QueueCache) this.owner;
                long now = cache.currentSessionId();
                // Reacts only to a change of session id: 0 to 7 resets and reloads, 7 to 0 resets
                // only, and 7 to 7 does nothing.
                if (now != cache.sessionId) {
                    cache.sessionId = now;
                    cache.reset();
                    if (cache.sessionId != 0L) {
                        cache.reload();
                    }
                }
                return;
            default:
                ControlUpdater updater = (ControlUpdater) this.owner;
                updater.refresh();
                return;
        }
    }

    public void addQueueItem(String itemId, long mediaId, int index, long duration, long groupId) {
        if (this.kind != 1) {
            return;
        }
        com.google.android.gms.internal.cast.AnalyticsSession castSession = ((CastConnection) this.owner).analytics;
        if (castSession != null) {
            // Queue item fields b to e take mediaId, index, duration and groupId in that order,
            // and the event is stamped with the builder's h before joining its d list.
            com.google.android.gms.internal.cast.SessionEventBuilder manager = castSession.g.n();
            com.google.android.gms.internal.cast.QueueItemMessage item = new com.google.android.gms.internal.cast.QueueItemMessage(itemId);
            item.b = mediaId;
            item.c = index;
            item.d = duration;
            item.e = groupId;
            com.google.android.gms.internal.cast.QueueItemEvent request = new com.google.android.gms.internal.cast.QueueItemEvent(item);
            request.f = manager.h;
            manager.d.add(request);
        }
    }

    public final void onQueueItemAdded(String itemId, long mediaId, int index, long duration, long groupId) {
    }

    public void applyQueueOrder(int[] ids) {
        if (this.kind != 2) {
            return;
        }
        QueueCache queue = (QueueCache) this.owner;
        ArrayList orderedIds = IdLists.toList(ids);
        // An identical id list skips the update; otherwise cached items and pending fetch ids are
        // dropped so nothing from the previous order survives, and the index is rebuilt before
        // observers hear of the reload.
        if (queue.itemIds.equals(orderedIds)) {
            return;
        }
        queue.beginUpdate();
        queue.itemCache.evictAll();
        queue.pendingFetchIds.clear();
        queue.itemIds = orderedIds;
        queue.rebuildIndex();
        queue.notifyQueueReloaded();
        queue.endUpdate();
    }

    public final void onItemsRemoved(int[] removed) {
    }

    public void insertItems(int[] ids, int insertAfterId) {
        if (this.kind != 2) {
            return;
        }
        int insertAfterIndex = 0;
        // An anchor id of 0 appends; otherwise items go in at the anchor's current index, ahead of
        // it: with ids [10,20,30] and anchor 20, inserting [40] gives [10,40,20,30]. An unknown
        // anchor triggers a full reload and changes nothing.
        if (insertAfterId == 0) {
            insertAfterIndex = ((QueueCache) this.owner).itemIds.size();
        } else {
            QueueCache queue = (QueueCache) this.owner;
            insertAfterIndex = queue.indexById.get(insertAfterId, -1);
            if (insertAfterIndex == -1) {
                queue.reload();
                return;
            }
        }
        QueueCache queue = (QueueCache) this.owner;
        queue.beginUpdate();
        ArrayList insertedIds = IdLists.toList(ids);
        queue.itemIds.addAll(insertAfterIndex, insertedIds);
        // The index has to be rebuilt after addAll because every id past the insertion point has
        // shifted.
        queue.rebuildIndex();
        Set dataSetObservers = queue.callbacks;
        synchronized (dataSetObservers) {
            // Every registered callback is told of the inserted range.
            queue.notifyItemsInserted(insertAfterIndex, insertedIds.size());
        }
        queue.endUpdate();
    }

    public final void onItemsInserted(int[] inserted, int insertAfterId) {
    }

    public void removeItems(int[] removed) {
        if (this.kind != 2) {
            return;
        }
        QueueCache queue = (QueueCache) this.owner;
        ArrayList indices = new ArrayList();
        // Each id is evicted from the item cache as it is checked, so an unknown id later in the
        // array triggers the reload after earlier ids have already been evicted.
        for (int removedId : removed) {
            queue.itemCache.remove(removedId);
            int index = queue.indexById.get(removedId, -1);
            if (index == -1) {
                queue.reload();
                return;
            }
            indices.add(Integer.valueOf(index));
        }
        Collections.sort(indices);
        // The id list and index are left as they are; observers only get a change notification.
        queue.beginUpdate();
        IdLists.toArray(indices);
        queue.notifyItemsChanged();
        queue.endUpdate();
    }

    public final void onItemsDeleted(int[] deleted) {
    }

    public void removeAndDeleteItems(int[] ids) {
        if (this.kind != 2) {
            return;
        }
        ArrayList indices = new ArrayList();
        // Ids are evicted from the cache and deleted from the index one at a time; an unknown id
        // triggers a reload and stops the loop, with earlier ids already gone from both.
        for (int id : ids) {
            QueueCache queue = (QueueCache) this.owner;
            queue.itemCache.remove(id);
            SparseIntArray indexById = queue.indexById;
            int index = indexById.get(id, -1);
            if (index == -1) {
                queue.reload();
                return;
            }
            indexById.delete(id);
            indices.add(Integer.valueOf(index));
        }
        // An empty id array returns before any update begins, so no notification is sent.
        if (indices.isEmpty()) {
            return;
        }
        // Observers get the old positions in ascending order: removing [30,10] from [10,20,30]
        // reports [0,2] and leaves [20].
        Collections.sort(indices);
        QueueCache queue = (QueueCache) this.owner;
        queue.beginUpdate();
        ArrayList removedIds = IdLists.toList(ids);
        queue.itemIds.removeAll(removedIds);
        queue.rebuildIndex();
        int[] removedIndexes = IdLists.toArray(indices);
        Set dataSetObservers = queue.callbacks;
        synchronized (dataSetObservers) {
            // Every registered callback is told of the removed indexes.
            queue.notifyItemsRemoved(removedIndexes);
        }
        queue.endUpdate();
    }

    public final void onItemsUpdated(int[] updated) {
    }

    public void updateItems(QueueEntry[] updatedItems) {
        if (this.kind != 2) {
            return;
        }
        HashSet updatedIndexes = new HashSet();
        QueueCache queue = (QueueCache) this.owner;
        ArrayList cachedUpdateIds = queue.pendingFetchIds;
        SparseIntArray itemIndexById = queue.indexById;
        // Each entry is cached under its id before the index check, so an unknown id leaves the
        // earlier entries cached when it triggers the reload.
        for (QueueEntry item : updatedItems) {
            int id = item.itemId;
            queue.itemCache.put(id, item);
            int index = itemIndexById.get(id, -1);
            if (index == -1) {
                queue.reload();
                return;
            }
            updatedIndexes.add(index);
        }
        // Ids waiting on a fetch that are still in the queue join the changed set, which drops
        // duplicates, and the pending list is then emptied.
        for (Object pendingId : cachedUpdateIds) {
            int index = itemIndexById.get(((Integer) pendingId).intValue(), -1);
            if (index != -1) {
                updatedIndexes.add(index);
            }
        }
        cachedUpdateIds.clear();
        ArrayList indices = new ArrayList(updatedIndexes);
        Collections.sort(indices);
        queue.beginUpdate();
        IdLists.toArray(indices);
        queue.notifyItemsChanged();
        queue.endUpdate();
    }

    public final void onItemsReplaced(QueueEntry[] replaced) {
    }

    public void reorderItems(ArrayList order, ArrayList ids, int insertAfterId) {
        if (this.kind != 2) {
            return;
        }
        ArrayList indices = new ArrayList();
        // An empty moved-id list is logged as a warning but not rejected; the loop below then adds
        // nothing and the new order is still applied.
        if (insertAfterId == 0) {
            ((QueueCache) this.owner).itemIds.size();
        } else if (ids.isEmpty()) {
            QueueCache queue = (QueueCache) this.owner;
            CastLogger logger = queue.logger;
            Log.w(logger.tag,
                    logger.format("Received a Queue Reordered message with an empty reordered items IDs list.", new Object[0]));
        } else {
            QueueCache queue = (QueueCache) this.owner;
            if (queue.indexById.get(insertAfterId, -1) == -1) {
                queue.indexById.get(((Integer) ids.get(0)).intValue(), -1);
            }
        }
        // Moved ids are looked up before the index is replaced, so the reported indexes are
        // pre-move positions in the order the ids were given; an unknown id reloads the queue
        // instead.
        for (Object idValue : ids) {
            int id = (Integer) idValue;
            QueueCache queue = (QueueCache) this.owner;
            int index = queue.indexById.get(id, -1);
            if (index == -1) {
                queue.reload();
                return;
            }
            indices.add(Integer.valueOf(index));
        }
        QueueCache queue = (QueueCache) this.owner;
        queue.beginUpdate();
        // The caller's list itself becomes the id list, and the index is rebuilt from it.
        queue.itemIds = order;
        queue.rebuildIndex();
        Set dataSetObservers = queue.callbacks;
        synchronized (dataSetObservers) {
            // Every registered callback is told of the moved indexes.
            queue.notifyItemsReordered(IdLists.toArray(indices));
        }
        queue.endUpdate();
    }

    public final void onItemsReordered(ArrayList ordered, ArrayList movedIds, int insertAfterId) {
    }

    public final void onClear() {
    }
}
