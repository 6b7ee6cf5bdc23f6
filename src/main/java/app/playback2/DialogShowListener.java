/*
 * Each time the dialog is shown, it gives the dialog's positive button a mode 0 ClickHandler that
 * shares the clicked flag and the label with the code that created this listener.
 */
package app.playback2;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final CastSessionManager dialogHolder;

    /**
     * The same AtomicBoolean goes to every ClickHandler this listener installs.
     */
    public final AtomicBoolean clicked;

    public final String label;

    public DialogShowListener(CastSessionManager castSessionManager, AtomicBoolean clicked, String label) {
        this.dialogHolder = castSessionManager;
        this.clicked = clicked;
        this.label = label;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        CastSessionManager holder = this.dialogHolder;
        holder.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(0, holder, this.clicked, this.label));
    }
}
