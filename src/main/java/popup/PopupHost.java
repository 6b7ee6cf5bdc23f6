/*
 * Plain holder for the player activity, a kind and the open dialog; nothing in it opens, closes or
 * limits the dialog.
 */
package popup;

import android.app.Dialog;

import com.normerel.app.WebPlayerActivity;

/** Holds the sign-in pop-up a web player page opens; one at a time. */
public final class PopupHost {
    public final WebPlayerActivity target;
    public final int kind;
    public Dialog dialog;

    public PopupHost(WebPlayerActivity target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
