/*
 * Recolours text on focus changes: -15462369 while focused and -1 (opaque white as an ARGB int)
 * otherwise. Kind 0 recolours the target TextView, and any other kind recolours the
 * skipIntroButton of the target MainActivity.
 */
package app.playback2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.normerel.app.MainActivity;

public final class FocusColorListener implements View.OnFocusChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public FocusColorListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0: {
                TextView textView = (TextView) this.target;
                textView.setTextColor(hasFocus ? -15462369 : -1);
                return;
            }
            default:
                ((MainActivity) this.target).skipIntroButton.setTextColor(hasFocus ? -15462369 : -1);
                return;
        }
    }
}
