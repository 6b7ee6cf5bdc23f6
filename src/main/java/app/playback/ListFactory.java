/*
 * Delivers one media-data event to the sink's playlist listener, unpacking the resolved target
 * pair into window index and period id, with kind choosing the callback.
 */
package app.playback;

import android.util.Pair;

import app.source.LoadData;
import app.source.PeriodId;

/**
 * Runnable that hands one media-data event to the playlist listener on the sink's handler. Kind 0
 * reports upstream data discarded, kind 1 a downstream format change.
 */
public final class ListFactory implements Runnable {
    public final MediaEventForwarder forwarder;
    public final Pair resolvedTarget;
    public final LoadData mediaLoadData;
    public final int kind;

    public ListFactory(MediaEventForwarder forwarder, Pair resolvedTarget, LoadData mediaLoadData, int kind) {
        this.forwarder = forwarder;
        this.resolvedTarget = resolvedTarget;
        this.mediaLoadData = mediaLoadData;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // resolvedTarget must hold an Integer window index first and a PeriodId second, or the
        // casts fail.
        int windowIndex = ((Integer) resolvedTarget.first).intValue();
        PeriodId periodId = (PeriodId) resolvedTarget.second;
        switch (kind) {
            case 0:
                forwarder.sink.eventListener.onUpstreamDiscarded(windowIndex, periodId, mediaLoadData);
                return;
            // Every kind other than 0 reports a downstream format change.
            default:
                forwarder.sink.eventListener.onDownstreamFormatChanged(windowIndex, periodId, mediaLoadData);
                return;
        }
    }
}
