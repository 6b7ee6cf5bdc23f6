/*
 * Runnable whose job is fixed by the constructor used. Mode 0 runs a cast for a ProviderConnection
 * and collects either a result or an error message. It then posts both to the UI thread in a
 * ProviderConnectionTask. Mode 1 finishes a ProviderConnector claim: a stale request gets no
 * reply, and otherwise it replies with an error or launches the app at the stored position. The
 * casts in run rely on each mode being set only by its own constructor.
 */
package app.playback2;

import android.content.Intent;

import com.normerel.app.MainActivity;

import org.json.JSONObject;

public final class DeferredTask implements Runnable {
    public final Object owner;    // ProviderConnection in mode 0, ProviderConnector in mode 1
    public final long position;
    public final Object target;   // SlotTiming in mode 0, ClaimRequest in mode 1
    public final int mode;
    public final Object extra;    // TaskHandle in mode 0, Intent in mode 1
    public final JSONObject program;

    public DeferredTask(ProviderConnection providerConnection, JSONObject program, SlotTiming slotTiming, long position, TaskHandle taskHandle) {
        this.mode = 0;
        this.owner = providerConnection;
        this.program = program;
        this.target = slotTiming;
        this.position = position;
        this.extra = taskHandle;
    }

    public DeferredTask(ProviderConnector providerConnector, ClaimRequest claimRequest, JSONObject program, long position, Intent intent) {
        this.mode = 1;
        this.owner = providerConnector;
        this.target = claimRequest;
        this.program = program;
        this.position = position;
        this.extra = intent;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ProviderConnection providerConnection = (ProviderConnection) this.owner;
                JSONObject program = this.program;
                SlotTiming slot = (SlotTiming) this.target;
                long position = this.position;
                TaskHandle taskHandle = (TaskHandle) this.extra;
                MainActivity mainActivity = providerConnection.activity;
                // A non-null receiver error skips the cast and is passed on as the error.
                String tvReceiverError = TvCastHelper.checkReceiverError(mainActivity);
                JSONObject castResult = null;
                if (tvReceiverError == null) {
                    try {
                        // The program supplies the title and slot end, and the slot supplies the
                        // content id.
                        castResult = TvCastHelper.castAndOpen(providerConnection.activity, providerConnection.service, program.optString("name"), slot.contentId, position, program.optLong("slotEnd"));
                    } catch (Exception e) {
                        // getMessage may be null, so ProviderConnectionTask can receive neither a result nor
                        // an error.
                        tvReceiverError = e.getMessage();
                    }
                }
                // castResult stays null whenever an error was set, and both go to the UI thread
                // together.
                mainActivity.runOnUiThread(new ProviderConnectionTask(providerConnection, taskHandle, castResult, tvReceiverError));
                break;
            default:
                ProviderConnector providerConnector = (ProviderConnector) this.owner;
                ClaimRequest claimRequest = (ClaimRequest) this.target;
                Intent intent = (Intent) this.extra;
                // A request that is no longer current is dropped with no reply at all.
                if (providerConnector.isCurrent(claimRequest)) {
                    long now = System.currentTimeMillis();
                    // The slot is checked first, so an ended program is reported as PROGRAM_ENDED
                    // even when the position is also negative.
                    if (!ConnectBridge.isInSlot(this.program, now)) {
                        providerConnector.reply(claimRequest, null, "PROGRAM_ENDED");
                    } else if (this.position < 0) {
                        providerConnector.reply(claimRequest, null, "RESUME_REJECTED");
                    } else {
                        providerConnector.launchApp(claimRequest, intent, this.position);
                    }
                    break;
                }
                break;
        }
    }
}
