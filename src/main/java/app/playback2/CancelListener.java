/*
 * Routes a dialog cancel to one of two targets chosen by kind: kind 0 sets the cast session
 * manager's cancelled flag, and any other kind cancels the socket server.
 */
package app.playback2;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0: ((CastSessionManager) target).cancelled = true; break;
            default: ((SocketServer) target).cancel(); break;
        }
    }
}
