/*
 * Turns one ResultCallback answer into the reply object and hands it to the router's defaultItem,
 * which must be an EventDispatchConsumer. The reply echoes the request id so the page can match it
 * to its request.
 */
package callbacks;

import app.cast.CastMessageRouter;
import app.playback2.EventDispatchConsumer;
import app.playback2.ResultCallback;

import org.json.JSONObject;

/** Kind 5: answers the page's media-cast request with {id, ok, value} or {id, ok, error}. */
public final class ReplyCallback implements ResultCallback {
    public final CastMessageRouter router;
    public final int kind;
    public final String requestId;

    public ReplyCallback(CastMessageRouter router, int kind, String requestId) {
        this.router = router;
        this.kind = kind;
        this.requestId = requestId;
    }

    @Override
    public void onResult(String error, JSONObject value) {
        // JSON errors, and a defaultItem of another type, are swallowed here, and the page then
        // gets no reply.
        try {
            // ok is true only when error is null; on success a null value becomes an empty object,
            // so value is always present.
            JSONObject reply = new JSONObject().put("id", this.requestId).put("ok", error == null);
            if (error == null) {
                reply.put("value", value == null ? new JSONObject() : value);
            } else {
                reply.put("error", error);
            }
            ((EventDispatchConsumer) this.router.defaultItem).accept(reply);
        } catch (Exception ignored) {
        }
    }
}
