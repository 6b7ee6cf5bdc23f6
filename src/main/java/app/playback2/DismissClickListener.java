/*
 * Button handler that dismisses its dialog, which also runs the dialog's dismiss listener.
 */
package app.playback2;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
