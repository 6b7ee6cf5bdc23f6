/*
 * Runnable that hands a string outcome for a pending request to its bridge when run, with a null
 * payload. Kind 0 passes the value unchanged, and any other kind first passes it through the
 * bridge's error normalization.
 */
package app.playback2;

public final class ApiCallTask implements Runnable {
    public final int kind;
    public final ConnectBridge target;
    public final PendingRequest listener;
    public final String value;

    public ApiCallTask(ConnectBridge target, PendingRequest listener, String value, int kind) {
        this.target = target;
        this.listener = listener;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                target.respond(listener, null, value);
                break;
            default:
                target.respond(listener, null, ConnectBridge.normalizeError(value));
                break;
        }
    }
}
