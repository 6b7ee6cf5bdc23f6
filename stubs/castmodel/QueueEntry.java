// Stand-in for the Cast queue item as the media queue caches it (MediaQueueItem).
package castmodel;

public final class QueueEntry {

    public int itemId;
}
