/*
 * Runs one of two deferred actions chosen by kind, each using a stored payload and index: kind 0
 * sends an analytics event for a playback request, and any other kind queues an indexed callback
 * on a listener registry and then dispatches it.
 */
package app.playback;

import android.os.Looper;

import app.analytics.AnalyticsDispatcher;
import app.callbacks.CallbackDispatch;
import app.callbacks.CallbackTarget;
import app.events.ListenerEvent;
import app.listeners.ListenerRegistry;
import app.tasks.ListenerTask;
import util.TextHelpers;

public final class DispatchRunnable implements Runnable {
    /**
     * Set only by the constructors, 1 for a CallbackDispatch payload and 0 for a PlaybackRequest;
     * run casts payload according to this value.
     */
    public final int kind;
    public final int index;
    public final Object payload;

    public DispatchRunnable(CallbackDispatch payload, int index) {
        this.kind = 1;
        this.payload = payload;
        this.index = index;
    }

    /**
     * The boolean is never read; it only gives this overload a different signature from the other
     * constructor.
     */
    public DispatchRunnable(PlaybackRequest payload, int index, boolean ignoredForOverload) {
        this.kind = 0;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = this.index;
        Object payload = this.payload;
        switch (kind) {
            case 0:  {
                PlaybackRequest playbackRequest = (PlaybackRequest)payload;
                AnalyticsDispatcher analytics = playbackRequest.analytics;
                playbackRequest.renderers[index].renderer.getTrackType();
                analytics.sendEvent(analytics.currentEventTime(), 1033, new ListenerEvent(28));
                return;
            }
            default:
                CallbackTarget callbackTarget = ((CallbackDispatch)payload).target;
                ListenerRegistry manager = ((AllowListener)callbackTarget).owner.listeners;
                IndexedCallback callback = new IndexedCallback(index, 2);
                // The registry must be changed on its handler's looper thread, so the current
                // looper is checked before the pending counter and the queue are touched.
                TextHelpers.checkState(Looper.myLooper() == manager.handler.handler.getLooper());
                manager.pending++;
                manager.enqueue(new ListenerTask(manager, 7, callback));
                manager.dispatch(index);
                return;
        }
    }
}
