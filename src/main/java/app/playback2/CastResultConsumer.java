/*
 * Turns the Status of a cast media request into exactly one callback answer: CAST_FAILED with no
 * value when b() is false, and the controller's status JSON otherwise.
 */
package app.playback2;

import com.google.android.gms.common.api.Status;

import java.util.function.Consumer;

/**
 * Answers a Google Cast media request once its result arrives: kind 0 a load, 1 a track change,
 * 2 a speed change. A successful load lets the status poller apply the audio language once.
 */
public final class CastResultConsumer implements Consumer {
    public final CastController controller;
    public final ResultCallback handler;
    public final int kind;

    public CastResultConsumer(CastController controller, ResultCallback handler, int kind) {
        this.controller = controller;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        Status status = (Status) value;
        if (!status.b()) {
            this.handler.onResult("CAST_FAILED", null);
            return;
        }
        if (this.kind == 0) {
            // Only kind 0 sets started. Track and speed results leave it as it was, and a failed
            // load never sets it.
            this.controller.started = true;
        }
        this.handler.onResult(null, this.controller.buildStatusJson());
    }
}
