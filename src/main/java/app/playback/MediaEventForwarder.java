/*
 * Receives media events from one playlist entry's source and rewrites each event's window index
 * and period id into playlist-wide terms with resolvePair. It then posts a task carrying the
 * result onto the sink's event handler. Events whose period id matches none of the entry's
 * children are dropped, so only periods the entry has recorded get forwarded. For load errors, the
 * posted ResumeSyncTask later calls the sink's event listener with the resolved pair.
 */
package app.playback;

import android.util.Pair;

import app.session.SessionEventListener;
import app.source.LoadData;
import app.source.LoadInfo;
import app.source.MediaEventListener;
import app.source.PeriodId;

import java.io.IOException;

public final class MediaEventForwarder implements MediaEventListener, SessionEventListener {
    public final PlaylistEntry windowState;
    public final PlaylistSources sink;

    public MediaEventForwarder(PlaylistSources sink, PlaylistEntry window) {
        this.sink = sink;
        this.windowState = window;
    }

    /**
     * Returns a pair of (windowIndex plus the entry's offset, id), where the id's uid is wrapped
     * as a pair of the entry's uid and the original uid. A null id stays null and still yields a
     * pair, but a non-null id with no child of the same sequence number yields null. For example,
     * windowIndex 1 with an entry offset of 4 gives 5.
     */
    public final Pair resolvePair(int windowIndex, PeriodId id) {
        PeriodId resolvedId = null;
        PlaylistEntry window = this.windowState;
        if (id != null) {
            int i = 0;
            while (i < window.children.size()) {
                // Matching is by sequence number only, and the first matching child wins.
                if (((PeriodId) window.children.get(i)).sequenceNumber != id.sequenceNumber) {
                    i++;
                }
                else {
                    resolvedId = id.withUid(Pair.create(window.uid, id.uid));
                    break;
                }
            }
            if (resolvedId == null) {
                return null;
            }
        }
        return Pair.create(windowIndex + window.windowIndex, resolvedId);
    }

    @Override
    public final void onUpstreamDiscarded(int windowIndex, PeriodId id, LoadData data) {
        Pair pair = this.resolvePair(windowIndex, id);
        if (pair != null) {
            // ListFactory is given mode 0 here and mode 1 for format changes; LoadEventTask
            // likewise takes 0 for completed loads and 1 for canceled ones.
            this.sink.eventHandler.post(new ListFactory(this, pair, data, 0));
        }
    }

    @Override
    public final void onDownstreamFormatChanged(int windowIndex, PeriodId id, LoadData data) {
        Pair pair = this.resolvePair(windowIndex, id);
        if (pair != null) {
            this.sink.eventHandler.post(new ListFactory(this, pair, data, 1));
        }
    }

    @Override
    public final void onLoadStarted(int windowIndex, PeriodId id, LoadInfo loadEventInfo, LoadData data, int error) {
        Pair pair = this.resolvePair(windowIndex, id);
        if (pair != null) {
            this.sink.eventHandler.post(new LoadStartedTask(this, pair, loadEventInfo, data, error));
        }
    }

    @Override
    public final void onLoadCompleted(int windowIndex, PeriodId id, LoadInfo loadEventInfo, LoadData data) {
        Pair pair = this.resolvePair(windowIndex, id);
        if (pair != null) {
            this.sink.eventHandler.post(new LoadEventTask(this, pair, loadEventInfo, data, 0));
        }
    }

    @Override
    public final void onLoadError(int windowIndex, PeriodId id, LoadInfo loadEventInfo, LoadData data, IOException error, boolean wasCanceled) {
        Pair pair = this.resolvePair(windowIndex, id);
        if (pair != null) {
            this.sink.eventHandler.post(new ResumeSyncTask(this, pair, loadEventInfo, data, error, wasCanceled));
        }
    }

    @Override
    public final void onLoadCanceled(int windowIndex, PeriodId id, LoadInfo loadEventInfo, LoadData data) {
        Pair pair = this.resolvePair(windowIndex, id);
        if (pair != null) {
            this.sink.eventHandler.post(new LoadEventTask(this, pair, loadEventInfo, data, 1));
        }
    }
}
