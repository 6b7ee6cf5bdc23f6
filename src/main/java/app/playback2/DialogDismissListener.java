/*
 * Clears a device-picker dialog's state when the dialog is dismissed, and reports a cancel unless
 * the flow already finished. The single-element arrays are shared holders, so other code can swap
 * the cleanup or set completed[0] after this listener is built.
 */
package app.playback2;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final CastController controller;
    public final ResultCallback callback;
    public final Runnable[] cleanups;
    public final boolean[] completed;


    public DialogDismissListener(final CastController controller, final Runnable[] cleanups, final boolean[] completed, final ResultCallback callback) {
        this.controller = controller;
        this.cleanups = cleanups;
        this.completed = completed;
        this.callback = callback;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // cleanups[0] must be non-null by the time the dialog is dismissed.
        cleanups[0].run();
        final CastController controller = this.controller;
        final e3.MediaRouter castContext = controller.castContext;
        if (castContext != null) {
            castContext.e(controller.deviceListener);
        }
        final CastDeviceListUpdater discoveryTask = controller.discoveryTask;
        if (discoveryTask != null) {
            controller.handler.removeCallbacks(discoveryTask);
        }
        // Cleared even when no task was pending, so the next dialog starts without stale
        // references.
        controller.discoveryTask = null;
        controller.dialog = null;
        // A flow already marked completed skips this, so its caller never gets a second result.
        if (!completed[0]) {
            callback.onResult("CANCELED", null);
        }
    }
}
