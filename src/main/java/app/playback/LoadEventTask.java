/*
 * Delivers the end of one load to the sink's playlist listener, passing load info and media data
 * through unchanged.
 */
package app.playback;

import android.util.Pair;

import app.source.LoadData;
import app.source.LoadInfo;
import app.source.PeriodId;

/**
 * Runnable that hands the end of one load to the playlist listener on the sink's handler. Kind 0
 * reports a completed load, kind 1 a canceled one.
 */
public final class LoadEventTask implements Runnable {
    public final MediaEventForwarder forwarder;
    public final Pair resolvedTarget;
    public final LoadInfo loadEventInfo;
    public final LoadData mediaLoadData;
    public final int kind;

    public LoadEventTask(MediaEventForwarder forwarder, Pair resolvedTarget, LoadInfo loadEventInfo, LoadData mediaLoadData, int kind) {
        this.forwarder = forwarder;
        this.resolvedTarget = resolvedTarget;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The pair holds the window index as an Integer first and the PeriodId second. The
        // listener is read through forwarder.sink when the task runs, not when it is built.
        int windowIndex = ((Integer) resolvedTarget.first).intValue();
        PeriodId periodId = (PeriodId) resolvedTarget.second;
        switch (kind) {
            case 0:
                forwarder.sink.eventListener.onLoadCompleted(windowIndex, periodId, loadEventInfo, mediaLoadData);
                return;
            // Any kind other than 0 counts as a canceled load.
            default:
                forwarder.sink.eventListener.onLoadCanceled(windowIndex, periodId, loadEventInfo, mediaLoadData);
                return;
        }
    }
}
