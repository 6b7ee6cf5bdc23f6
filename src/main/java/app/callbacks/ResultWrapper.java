/*
 * Wraps a ResultCallback so that a device name is remembered after a successful connect. On
 * success with a non-blank name, it stores the name in the manager's preferences under "name:"
 * plus the host. It then forwards the result unchanged.
 */
package app.callbacks;

import app.playback2.CastSessionManager;
import app.playback2.ResultCallback;
import app.playback2.ServiceAddress;

import org.json.JSONObject;

/** Kind 3: after a successful connect the chosen TV's name is kept for its address. */
public final class ResultWrapper implements ResultCallback {
    public final CastSessionManager manager;
    public final ServiceAddress address;
    public final ResultCallback next;
    public final int kind;

    public ResultWrapper(CastSessionManager manager, ServiceAddress address, ResultCallback next, int kind) {
        this.manager = manager;
        this.address = address;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public void onResult(String error, JSONObject value) {
        // Failures and blank names skip the save; for example, a name of "  " is not stored.
        if (error == null && this.address.name != null && !this.address.name.isBlank()) {
            this.manager.prefs.edit().putString("name:" + this.address.host, this.address.name).apply();
        }
        // Forwarding happens on every path, after the asynchronous apply has been queued.
        this.next.onResult(error, value);
    }
}
