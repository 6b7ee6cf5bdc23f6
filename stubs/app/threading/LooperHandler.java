// Stand-in for the media library's handler wrapper as the player code posts to it (HandlerWrapper).
package app.threading;

import android.os.Handler;

import playerutil.HandlerWrapper;

public class LooperHandler extends HandlerWrapper {

    public LooperHandler(Handler handler) {
        super(handler);
    }

    /**
     * Drops it; the library's wrapper queues it.
     */
    public boolean post(Runnable runnable) {
        return false;
    }
}
