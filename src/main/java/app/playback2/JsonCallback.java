/*
 * Runnable that passes a stored event name and JSON payload to StreamLauncher.completeRequest when
 * run, so the completion can be posted to another thread; every kind value, including unknown
 * ones, makes the same call with a null second argument.
 */
package app.playback2;

import org.json.JSONObject;

public final class JsonCallback implements Runnable {

    public final int kind;
    public final StreamLauncher owner;
    public final String event;
    public final JSONObject data;

    public JsonCallback(StreamLauncher owner, String event, JSONObject data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.event = event;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                JSONObject data = this.data;
                this.owner.completeRequest(this.event, null, data);
                return;
            }
            case 1: {
                JSONObject data = this.data;
                this.owner.completeRequest(this.event, null, data);
                return;
            }
            default: {
                JSONObject data = this.data;
                this.owner.completeRequest(this.event, null, data);
                return;
            }
        }
    }
}
