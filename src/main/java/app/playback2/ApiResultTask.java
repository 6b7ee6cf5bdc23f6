/*
 * Runnable that hands a JSON payload for a pending request to its bridge when run, with a null
 * string argument. Mode 0, mode 1 and every other value make the same call, so the mode never
 * changes the outcome.
 */
package app.playback2;

import org.json.JSONObject;

public final class ApiResultTask implements Runnable {
    public final int mode;
    public final ConnectBridge target;
    public final PendingRequest listener;
    public final JSONObject payload;

    public ApiResultTask(ConnectBridge target, PendingRequest listener, JSONObject payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                target.respond(listener, payload, null);
                break;
            case 1:
                target.respond(listener, payload, null);
                break;
            default:
                target.respond(listener, payload, null);
                break;
        }
    }
}
