/*
 * Restarts the TV search. It stops the previous search through the shared stop holder, clears the
 * list and the remembered result, hides the link button, disables scanning and shows a searching
 * status. It then starts discovery, where found TVs fill the list through TvListConsumer and the
 * end is handled by TvSearchResultUpdater. The returned stop action is kept for the next run.
 */
package app.playback2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normerel.app.MainActivity;

/**
 * Starts a search for TVs on the local network. A search already running is stopped first; the
 * list fills as TVs are found and the result updater runs when the search ends.
 */
public final class DeviceScanStarter implements Runnable {
    /**
     * A one-element holder shared with the dialog code. stopPtr[0] must already hold a Runnable,
     * since run calls it before doing anything else.
     */
    public final Runnable[] stopPtr;
    public final LinearLayout list;
    public final TextView status;
    public final Button scan;
    public final ServiceAddress[] discoveredPtr;
    public final Button ourTvLink;
    public final MainActivity activity;
    public final ConnectionSaveCallback connectTv;
    public final EditText ip;
    public final boolean manualMode;
    public final AlertDialog[] dlgPtr;

    public DeviceScanStarter(Runnable[] stopPtr, LinearLayout list, TextView status, Button scan,
            ServiceAddress[] discoveredPtr, Button ourTvLink, MainActivity activity, ConnectionSaveCallback connectTv,
            EditText ip, boolean manualMode, AlertDialog[] dlgPtr) {
        this.stopPtr = stopPtr;
        this.list = list;
        this.status = status;
        this.scan = scan;
        this.discoveredPtr = discoveredPtr;
        this.ourTvLink = ourTvLink;
        this.activity = activity;
        this.connectTv = connectTv;
        this.ip = ip;
        this.manualMode = manualMode;
        this.dlgPtr = dlgPtr;
    }

    @Override
    public void run() {
        // Stopping first keeps two searches from adding rows to the same list.
        this.stopPtr[0].run();
        this.list.removeAllViews();
        // The previous search's result is forgotten before the new search can set one.
        this.discoveredPtr[0] = null;
        this.ourTvLink.setVisibility(View.GONE);
        this.scan.setEnabled(false);
        this.status.setText("Searching for OurTv on your TV…");
        // 8000 ms is the search window; the updater runs once when it ends.
        this.stopPtr[0] = HelperUtils.discoverServices(this.activity, 8000L,
                new TvListConsumer(this.list, this.discoveredPtr, this.activity, this.connectTv, this.ip, this.status),
                new TvSearchResultUpdater(this.scan, this.list, this.status, this.ourTvLink, this.discoveredPtr,
                        this.manualMode, this.ip, this.dlgPtr, this.connectTv));
    }
}
