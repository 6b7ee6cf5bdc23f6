/*
 * Handles a dialog button press in one of two ways, chosen by kind. Kind 0 drops the owner's
 * dialog reference and queues a PlaybackTask for the key and callback on the owner's executor. Any
 * other kind stores a "media-trusted:" flag for the key in preferences, caches key to value under
 * the owner's lock, and then calls flush.
 */
package app.playback2;

import android.content.DialogInterface;

import app.playback.PlaybackTask;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final String key;
    public final Object payload;

    /**
     * The argument order puts payload before key, which differs from the field order.
     */
    public DialogClickListener(int kind, Object owner, Object payload, String key) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                CastSessionManager state = (CastSessionManager) this.owner;
                String key = this.key;
                ResultCallback callback = (ResultCallback) this.payload;
                // The dialog field is cleared before the task is queued, so the owner no longer
                // holds the dismissed dialog.
                state.dialog = null;
                state.executor.execute(new PlaybackTask(state, key, true, callback));
                return;
            }
            default: {
                SocketServer action = (SocketServer) this.owner;
                String key = this.key;
                String value = (String) this.payload;
                action.prefs.edit().putBoolean("media-trusted:" + key, true).apply();
                synchronized (action) {
                    // The cache is wiped entirely rather than trimmed. At 128 entries it is
                    // cleared and then holds only the new pair, so it never exceeds 128.
                    if (action.cache.size() >= 128) {
                        action.cache.clear();
                    }
                    action.cache.put(key, value);
                }
                action.flush();
                return;
            }
        }
    }
}
