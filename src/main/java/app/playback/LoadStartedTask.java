/*
 * Reports the start of one load to the sink's playlist listener with the window index and period
 * id taken from the resolved target pair.
 */
package app.playback;

import android.util.Pair;

import app.source.LoadData;
import app.source.LoadInfo;
import app.source.PeriodId;

/**
 * Runnable that hands the start of one load to the playlist listener on the sink's handler.
 */
public final class LoadStartedTask implements Runnable {
    public final MediaEventForwarder forwarder;
    public final Pair resolvedTarget;
    public final LoadInfo loadEventInfo;
    public final LoadData mediaLoadData;
    public final int retryCount;

    public LoadStartedTask(MediaEventForwarder forwarder, Pair resolvedTarget, LoadInfo loadEventInfo, LoadData mediaLoadData, int retryCount) {
        this.forwarder = forwarder;
        this.resolvedTarget = resolvedTarget;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        // The load info, media data and retry count pass through unchanged, and the listener is
        // looked up through forwarder.sink only at run time.
        forwarder.sink.eventListener.onLoadStarted(((Integer) resolvedTarget.first).intValue(), (PeriodId) resolvedTarget.second, loadEventInfo, mediaLoadData, retryCount);
    }
}
