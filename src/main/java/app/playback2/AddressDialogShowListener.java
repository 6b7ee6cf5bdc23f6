/*
 * When the address dialog appears, starts a TV search and takes over the positive button with an
 * ActionClickListener built on the address field and the validator.
 */
package app.playback2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public final class AddressDialogShowListener implements DialogInterface.OnShowListener {
    public final DeviceScanStarter onShown;
    public final AlertDialog dialog;
    public final EditText input;
    public final ConnectionSaveCallback validator;

    public AddressDialogShowListener(DeviceScanStarter onShown, AlertDialog dialog, EditText input, ConnectionSaveCallback validator) {
        this.onShown = onShown;
        this.dialog = dialog;
        this.input = input;
        this.validator = validator;
    }

    /**
     * The positive button (-1) exists only once the dialog is shown. Setting its listener directly
     * replaces the dialog's auto-dismiss, so closing is left to that listener.
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Every showing starts a fresh search, and DeviceScanStarter stops any search still
        // running before clearing the list.
        this.onShown.run();
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(this.input, 0, this.validator));
    }
}
