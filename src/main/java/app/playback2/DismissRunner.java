package app.playback2;

import android.content.DialogInterface;

/** Runs the first action when the dialog is dismissed. */
public final class DismissRunner implements DialogInterface.OnDismissListener {
    public final Runnable[] actions;

    public DismissRunner(Runnable[] actions) {
        this.actions = actions;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // The slot is read at dismiss time, so it may be filled after construction.
        actions[0].run();
    }
}
