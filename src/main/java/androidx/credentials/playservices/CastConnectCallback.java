/*
 * Routes one Cast result through one of two field layouts, chosen by kind. For kind 1 the four
 * generic fields hold a controller, a one-element done flag, a discovery callback and a handler.
 * For any other kind they hold a message router, a reply, a command name and a payload. Which
 * constructor built the object must match kind, since onResult casts the fields back.
 */
package androidx.credentials.playservices;

import app.cast.CastMessageRouter;
import app.playback2.CastController;
import app.playback2.DiscoveryCallback;
import app.playback2.ResultCallback;

import callbacks.ReplyCallback;

import org.json.JSONObject;

/**
 * Kind 1 ends a Google Cast connect to the saved device: the search stops and the handler hears
 * the outcome. Kind 2 runs a media-cast command once a device has been chosen.
 */
public final class CastConnectCallback implements ResultCallback {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;

    public CastConnectCallback(CastController controller, boolean[] finished, DiscoveryCallback discoveryCallback, ResultCallback handler, int kind) {
        this.a = controller;
        this.b = finished;
        this.c = discoveryCallback;
        this.d = handler;
        this.kind = kind;
    }

    public CastConnectCallback(CastMessageRouter router, ReplyCallback reply, String command, JSONObject payload, int kind) {
        this.a = router;
        this.b = reply;
        this.c = command;
        this.d = payload;
        this.kind = kind;
    }

    @Override
    public void onResult(String error, JSONObject value) {
        // Any kind other than 1 takes the router path below.
        if (this.kind == 1) {
            CastController controller = (CastController) this.a;
            ((boolean[]) this.b)[0] = true;
            // With no cast context there is no discovery callback to remove, but the handler still
            // hears the result.
            if (controller.castContext != null) {
                controller.castContext.e((DiscoveryCallback) this.c);
            }
            ((ResultCallback) this.d).onResult(error, value);
            return;
        }
        ReplyCallback reply = (ReplyCallback) this.b;
        // An error from the earlier step goes straight to the reply, and the command is not run.
        if (error != null) {
            reply.onResult(error, null);
            return;
        }
        ((CastMessageRouter) this.a).runCommand((String) this.c, (JSONObject) this.d, reply);
    }
}
