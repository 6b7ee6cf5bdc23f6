/*
 * Sends a pair request to the manager's stored host through CastHelper's TLS call. It then checks
 * the shared approved flag every 200 ms until the flag is set, the manager is cancelled or closed,
 * or the wait runs out. On approval it saves the pin under a per-host key together with the host,
 * and the callback gets a result on the UI thread. Any exception, including one from the request
 * itself, clears the manager's host and pin and gives the callback an error code made from that
 * exception instead.
 */
package tasks;

import app.cast2.CastHelper;
import app.playback2.CastSessionManager;
import app.playback2.ResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Kind 2 asks the TV to pair while the code dialog shows. The TV shows its prompt and answers at
 * once; the pin is kept only if the phone's viewer taps Codes match, and the TV serves the phone
 * once its own viewer allows.
 */
public final class BlockAllocator implements Runnable {
    public final CastSessionManager manager;
    public final ResultCallback callback;
    public final AtomicBoolean approved;
    public final int kind;

    public BlockAllocator(CastSessionManager manager, ResultCallback callback, AtomicBoolean approved, int kind) {
        this.manager = manager;
        this.callback = callback;
        this.approved = approved;
        this.kind = kind;
    }

    @Override
    public void run() {
        CastSessionManager manager = this.manager;
        try {
            String host = manager.host;
            String pin = manager.pin;
            // Reset before the request, so a cancel left over from an earlier attempt does not end
            // this wait at once.
            manager.cancelled = false;
            CastHelper.sendTlsRequest(host, pin, CastSessionManager.withVersion(CastSessionManager.newRequest("pair")));
            // The phone's viewer has up to 90 s more to tap Codes match.
            long deadline = System.currentTimeMillis() + 90000L;
            while (!this.approved.get()) {
                if (manager.cancelled || manager.closed) {
                    throw new IllegalArgumentException("CANCELED");
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalArgumentException("PAIRING_TIMEOUT");
                }
                Thread.sleep(200L);
            }
            manager.prefs.edit().putString("pin:" + host, pin).putString(CastSessionManager.KEY_HOST, host).apply();
            manager.dispatchOnUi(this.callback, new JSONObject().put("target", "firetv"), null);
        } catch (Exception error) {
            manager.host = "";
            manager.pin = "";
            manager.dispatchOnUi(this.callback, null, CastSessionManager.errorCode(error));
        }
    }
}
