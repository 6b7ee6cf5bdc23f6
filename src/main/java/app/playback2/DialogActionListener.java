/*
 * Handles a dialog button by action code. Code 0 sets cancelled on a CastSessionManager, 1 calls
 * confirm on a SocketServer, and any other code erases the stored phone pairings and shows a
 * toast. The button index is ignored.
 */
package app.playback2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.normerel.app.MainActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int action;

    public final Object target;

    public DialogActionListener(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.action) {
            case 0:
                ((CastSessionManager) this.target).cancelled = true;
                break;
            case 1:
                ((SocketServer) this.target).confirm();
                break;
            default:
                // Any code other than 0 or 1 expects a MainActivity as target.
                final MainActivity mainActivity = (MainActivity) this.target;
                // Clearing the whole "tv-cast-receiver" file drops every stored pairing at once.
                mainActivity.getSharedPreferences("tv-cast-receiver", Context.MODE_PRIVATE).edit().clear().apply();
                Toast.makeText(mainActivity, "Phone pairings forgotten.", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
