/*
 * Dialog button handler whose kind selects the owner and request types. Kinds 0, 1 and 2 answer
 * the owner's pending request with no result and the "CANCELED" error. Any other kind turns off
 * the "enabled" flag in the private "tv-cast" preferences and then runs the given
 * CastEventDispatcher.
 */
package app.playback2;

import android.content.Context;
import android.content.DialogInterface;

import com.normerel.app.MainActivity;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object request;

    public CancelOnClickListener(Object owner, int kind, Object request) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // owner and request are cast according to kind, so a kind paired with the wrong owner
        // fails with ClassCastException on click.
        switch (this.kind) {
            case 0:
                ((CastSessionManager) this.owner).dispatchOnUi((ResultCallback) this.request, null, "CANCELED");
                return;
            case 1:
                ((ProviderConnector) this.owner).reply((ClaimRequest) this.request, null, "CANCELED");
                return;
            case 2:
                ((ConnectBridge) this.owner).respond((PendingRequest) this.request, null, "CANCELED");
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.owner;
                CastEventDispatcher castEventDispatcher = (CastEventDispatcher) this.request;
                // apply() updates the in-memory preferences at once, so anything the dispatcher
                // then reads from "tv-cast" already sees enabled=false.
                mainActivity.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
                castEventDispatcher.run();
                return;
        }
    }
}
