/*
 * Handles a reset dialog's button press in one of two ways, chosen by kind. Kind 0 only shows a
 * cancelled status. Any other kind clears the activity's "tv-cast-receiver" preferences and tells
 * the user to send a channel again.
 */
package app.playback2;

import android.content.Context;
import android.content.DialogInterface;

import com.normerel.app.TvCastReceiverActivity;

public final class ResetDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final TvCastReceiverActivity activity;

    public ResetDialogListener(TvCastReceiverActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TvCastReceiverActivity castActivity = this.activity;
        switch (this.kind) {
            case 0:
                castActivity.statusView.setText("Pairing cancelled.");
                return;
            default: {
                // clear() removes every key in that preferences file, not only pairing entries.
                // apply() writes in the background, so the status text can appear before the write
                // finishes.
                castActivity.getSharedPreferences("tv-cast-receiver", Context.MODE_PRIVATE).edit().clear().apply();
                castActivity.statusView.setText("Phone pairings forgotten. Send a channel from your phone to pair again.");
                return;
            }
        }
    }
}
