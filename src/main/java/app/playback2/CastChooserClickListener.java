/*
 * Handles a tap in the cast chooser: it flags the tap, makes the callback the controller's pending
 * one and closes the dialog. If the session is selected and a connected cast session already has
 * media status, the status JSON answers at once. Otherwise the session is selected, or unselected
 * with PostedAction kind 6 posted after 300 ms. In both of those cases PostedTask kind 12 is
 * posted after 25 seconds with the same callback.
 */
package app.playback2;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import androidx.activity.PostedAction;
import androidx.activity.PostedTask;


import routing.CastContextHolder;
import routing.Session;

public final class CastChooserClickListener implements View.OnClickListener {
        public final CastDeviceListUpdater host;
        public final boolean[] handled;
        public final ResultCallback callback;
        public final AlertDialog dialog;
        public final Session session;

        public CastChooserClickListener(CastDeviceListUpdater host, boolean[] handled, ResultCallback callback, AlertDialog dialog, Session session) {
            this.host = host;
            this.handled = handled;
            this.callback = callback;
            this.dialog = dialog;
            this.session = session;
        }

        @Override public void onClick(View view) {
            // Marks the click as handled before the dialog is dismissed.
            handled[0] = true;
            // host.host is the CastController whose pending callback, handler and cast session
            // this tap works with.
            CastController playbackState = host.host;
            // Stored before branching and cleared only when the result is answered immediately.
            playbackState.pendingCallback = callback;
            Handler handler = playbackState.handler;
            dialog.dismiss();
            // Answers right away only when casting is enabled, connected and has media status.
            if (session.isSelected() && playbackState.getCastSession() != null &&
                playbackState.getCastSession().isConnected() && playbackState.getMediaStatus() != null) {
                playbackState.pendingCallback = null;
                callback.onResult(null, playbackState.buildStatusJson());
            } else {
                if (session.isSelected()) {
                    CastContextHolder.unselect(1);
                    // Reached when the session is selected but there is no connected cast session
                    // with media status yet.
                    handler.postDelayed(new PostedAction(6, session), 300L);
                } else {
                    session.select(true);
                }
                // Posted 25 seconds later on every path that does not answer immediately.
                handler.postDelayed(new PostedTask(host, 12, callback), 25000L);
            }
        }
    }
