/*
 * Reads the TV's identity over a TLS request, saves its name under "name:" plus the host, and then
 * either reuses a stored pin or starts pairing. Both paths set the manager's host and pin to the
 * key the TV reports. Only the reuse path saves the host as the current one and answers the
 * callback itself. Pairing hands the callback to the dialog task instead. Any failure answers the
 * callback with the manager's error code.
 */
package app.playback;

import app.cast2.CastHelper;
import app.playback2.CastSessionManager;
import app.playback2.DispatchTask;
import app.playback2.ResultCallback;
import app.playback2.TvCastHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Connects the phone to the TV receiver at host: reads the TV's identity and reuses the pin
 * stored for it, or else shows the pairing code dialog (DispatchTask kind 2), whose task
 * (tasks.BlockAllocator) asks the TV to pair. repair pairs again even when a pin is stored.
 */
public final class PlaybackTask implements Runnable {
    public final CastSessionManager manager;
    public final String host;
    public final boolean repair;
    public final ResultCallback callback;

    public PlaybackTask(CastSessionManager manager, String host, boolean repair, ResultCallback callback) {
        this.manager = manager;
        this.host = host;
        this.repair = repair;
        this.callback = callback;
    }

    @Override
    public void run() {
        CastSessionManager manager = this.manager;
        try {
            JSONObject identity = CastHelper.sendTlsRequest(this.host, "", null);
            String key = identity.getString("key");
            manager.prefs.edit().putString("name:" + this.host, identity.optString("name")).apply();
            // The stored pin must equal the key the TV reports now, so a TV whose key has changed
            // goes through pairing again.
            if (!this.repair && key.equals(manager.prefs.getString("pin:" + this.host, ""))) {
                manager.host = this.host;
                manager.pin = key;
                manager.prefs.edit().putString(CastSessionManager.KEY_HOST, this.host).apply();
                manager.dispatchOnUi(this.callback, new JSONObject().put("target", "firetv"), null);
                return;
            }
            manager.host = this.host;
            manager.pin = key;
            String code = TvCastHelper.getPublicKeyToken();
            manager.activity.runOnUiThread(new DispatchTask(manager, code, new AtomicBoolean(), this.callback, 2));
        } catch (Exception error) {
            // This covers a failed request, an identity without "key" and JSON errors alike.
            manager.dispatchOnUi(this.callback, null, CastSessionManager.errorCode(error));
        }
    }
}
