/*
 * Handles the message on the handler's thread. The message's what is not read, so any message sent
 * to this callback flushes. It reports through the bridge's host, which must be an
 * IterationFinishedEvent, to every listener holder in the bridge's set.
 */
package playerutil;

import android.os.Handler;
import android.os.Message;

import app.playback2.ConnectBridge;

import java.util.concurrent.CopyOnWriteArraySet;

/** Kind 0: message 1 tells each listener of the event queue that an iteration of events ended. */
public final class HandlerCallback implements Handler.Callback {
    public final int kind;
    public final ConnectBridge bridge;

    public HandlerCallback(int kind, ConnectBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public boolean handleMessage(Message message) {
        IterationFinishedEvent finished = (IterationFinishedEvent) this.bridge.host;
        for (ListenerHolder holder : (CopyOnWriteArraySet<ListenerHolder>) this.bridge.listeners) {
            // needsFlush is cleared before invoking, so each pending iteration is reported once;
            // released holders are skipped.
            if (!holder.released && holder.needsFlush) {
                holder.needsFlush = false;
                finished.invoke(holder.listener, holder.flags.build());
            }
        }
        // Returning true tells Handler that the message was handled.
        return true;
    }
}
