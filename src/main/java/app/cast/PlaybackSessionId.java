/*
 * Names a session and, on API 31 and later, keeps a LogSessionId in a DispatchHolder that starts
 * at LOG_SESSION_ID_NONE. On older releases logSession is null. The static block builds an unnamed
 * instance that isn't kept, plus the PRELOAD constant.
 */
package app.cast;

import android.media.metrics.LogSessionId;
import android.os.Build;

import app.dispatch.DispatchHolder;

public final class PlaybackSessionId {
    public static final PlaybackSessionId PRELOAD;

    public final String name;

    public final DispatchHolder logSession;

    static {
        new PlaybackSessionId("");
        PRELOAD = new PlaybackSessionId("preload");
    }

    public PlaybackSessionId(String name) {
        this.name = name;
        DispatchHolder holder;
        if (Build.VERSION.SDK_INT >= 31) {
            holder = new DispatchHolder(5, false);
            holder.target = LogSessionId.LOG_SESSION_ID_NONE;
        } else {
            holder = null;
        }
        this.logSession = holder;
    }

    /**
     * Reads the holder's target under the instance lock. This relies on logSession being set,
     * which happens only on API 31 and later.
     */
    public final synchronized LogSessionId getLogSessionId() {
        DispatchHolder logSession = this.logSession;
        return (LogSessionId) logSession.target;
    }
}
