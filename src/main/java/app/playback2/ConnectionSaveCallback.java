/*
 * Handles the address and key produced by a connection form by saving them as the TV host. On
 * success it closes the dialog and runs the success dispatcher. Both arguments are cast to String,
 * so any other type throws ClassCastException. On failure the error is shown on the host field and
 * the dialog stays open.
 */
package app.playback2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.normerel.app.MainActivity;

import java.util.function.BiConsumer;

public final class ConnectionSaveCallback implements BiConsumer {
    public final MainActivity activity;

    public final EditText hostField;

    public final AlertDialog[] dialogHolder;

    public final CastEventDispatcher onSuccess;

    public ConnectionSaveCallback(MainActivity activity, EditText hostField, AlertDialog[] dialogHolder, CastEventDispatcher onSuccess) {
        this.activity = activity;
        this.hostField = hostField;
        this.dialogHolder = dialogHolder;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void accept(Object rawAddress, Object rawKey) {
        String address = (String) rawAddress;
        String key = (String) rawKey;
        try {
            // An exception from the token lookup or the save, or a false return from saveTvHost,
            // ends in the catch below, so the dialog is not dismissed and onSuccess is not run.
            TvCastHelper.getPublicKeyToken();
            if (!TvCastHelper.saveTvHost(this.activity, address, key)) {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            this.hostField.setError("Could not save the TV connection.");
            return;
        }
        // The dialog is read from slot 0 of the holder when the call happens, so a dialog stored
        // there after construction is seen; an empty slot only skips the dismiss.
        Dialog dialog = this.dialogHolder[0];
        if (dialog != null) {
            dialog.dismiss();
        }
        this.onSuccess.run();
    }
}
