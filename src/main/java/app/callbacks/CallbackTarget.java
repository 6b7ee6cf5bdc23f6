/*
 * Adds no behaviour to AllowListener; it only passes the PlaybackSession owner upward.
 */
package app.callbacks;

import app.playback.AllowListener;
import app.playback.PlaybackSession;

/** The listener owner an indexed callback is dispatched to. */
public class CallbackTarget extends AllowListener {
    public CallbackTarget(PlaybackSession owner) {
        super(owner);
    }
}
