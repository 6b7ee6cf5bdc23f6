/*
 * Answers the pending request with CANCELED when its dialog is cancelled, casting owner and
 * request to the types that kind implies.
 */
package app.playback2;

import android.content.DialogInterface;

/**
 * Back-key or outside-touch counterpart of the click listener. Every kind reports CANCELED, and
 * any kind other than 0 or 1 is treated as a ConnectBridge request.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object owner;
    public final Object request;

    public DialogCancelListener(Object owner, int kind, Object request) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            // Kind 0 takes a CastSessionManager and a ResultCallback and answers through
            // dispatchOnUi.
            case 0:
                ((CastSessionManager) this.owner).dispatchOnUi((ResultCallback) this.request, null, "CANCELED");
                return;
            // Kind 1 takes a ProviderConnector and a ClaimRequest and answers through the
            // connector's reply.
            case 1:
                ((ProviderConnector) this.owner).reply((ClaimRequest) this.request, null, "CANCELED");
                return;
            // Any other kind needs a ConnectBridge and a PendingRequest, or the casts fail.
            default:
                ((ConnectBridge) this.owner).respond((PendingRequest) this.request, null, "CANCELED");
                return;
        }
    }
}
