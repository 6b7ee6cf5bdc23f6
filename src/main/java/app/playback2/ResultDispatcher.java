/*
 * Deferred delivery of a finished JSON result. The constructor only stores the connection, task
 * handle, result and mode. run later passes the handle and result to the connection's respond,
 * with null as the third argument.
 */
package app.playback2;

import org.json.JSONObject;

/**
 * Передаёт готовый результат обратно владельцу задания.
 */
public final class ResultDispatcher implements Runnable {
    public final int mode;
    public final ProviderConnection target;
    public final TaskHandle request;
    public final JSONObject payload;

    /** Создаёт отложенную доставку результата. */
    public ResultDispatcher(ProviderConnection requestor, TaskHandle task, JSONObject result, int mode) {
        this.mode = mode;
        target = requestor;
        request = task;
        payload = result;
    }

    /**
     * Every mode value, including any other than 0 and 1, takes the same path, so mode does not
     * change what is delivered.
     */
    @Override public void run() {
        switch (mode) {
            case 0: {
                JSONObject result = payload;
                target.respond(request, result, null);
                break;
            }
            case 1: {
                JSONObject result = payload;
                target.respond(request, result, null);
                break;
            }
            default: {
                JSONObject result = payload;
                target.respond(request, result, null);
                break;
            }
        }
    }
}
