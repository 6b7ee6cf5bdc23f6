/*
 * Finishes a TV search in the dialog: it re-enables searching, shows help and a retry button when
 * the list has no rows, and otherwise may pick the first found device automatically.
 */
package app.playback2;

public final class TvSearchResultUpdater implements Runnable {
    public final android.widget.Button searchButton;
    public final android.widget.LinearLayout deviceList;
    public final android.widget.TextView statusText;
    public final android.widget.Button retryButton;
    public final ServiceAddress[] devices;
    public final boolean requireNameMatch;
    public final android.widget.EditText nameInput;
    public final android.app.AlertDialog[] dialogs;
    public final ConnectionSaveCallback onDevicePicked;

    public TvSearchResultUpdater(
            android.widget.Button searchButton,
            android.widget.LinearLayout deviceList,
            android.widget.TextView statusText,
            android.widget.Button retryButton,
            ServiceAddress[] devices,
            boolean requireNameMatch,
            android.widget.EditText nameInput,
            android.app.AlertDialog[] dialogs,
            ConnectionSaveCallback onDevicePicked) {
        this.searchButton = searchButton;
        this.deviceList = deviceList;
        this.statusText = statusText;
        this.retryButton = retryButton;
        this.devices = devices;
        this.requireNameMatch = requireNameMatch;
        this.nameInput = nameInput;
        this.dialogs = dialogs;
        this.onDevicePicked = onDevicePicked;
    }


    @Override
    public void run() {
        searchButton.setEnabled(true);
        // The decision rests on the list's child count, not on the devices array.
        if (deviceList.getChildCount() == 0) {
            statusText.setText("No TV found. Open OurTv on your TV and keep both "
                    + "on the same Wi-Fi, then search again. If it isn't on your "
                    + "TV yet, you'll need to install it first.");
            retryButton.setVisibility(android.view.View.VISIBLE);
            return;
        }

        // Only slot 0 of devices and dialogs is read, at run time, so whatever those slots hold
        // when run executes is used; a null device does nothing.
        ServiceAddress device = devices[0];
        if (device != null) {
            String ip = device.host;
            // The automatic pick needs name matching enabled, the device host equal to the trimmed
            // typed text, and the dialog still showing; the callback then gets the host and a
            // sanitized name.
            if (requireNameMatch && ip.equals(nameInput.getText().toString().trim())) {
                android.app.Dialog dlg = dialogs[0];
                if (dlg != null && dlg.isShowing()) {
                    String name = HelperUtils.sanitizeName(device.name);
                    onDevicePicked.accept(ip, name);
                }
            }
        }
    }
}
