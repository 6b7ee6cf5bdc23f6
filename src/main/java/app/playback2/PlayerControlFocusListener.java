/*
 * Focus listener that recolors one label and, on gaining focus, has the activity's player view
 * reapply its own i() value through j.
 */
package app.playback2;

import android.view.View;
import android.widget.TextView;

import com.normerel.app.MainActivity;

/**
 * Sets the label color to -1 when focus is lost and to a fixed color when focus is gained. Gaining
 * focus also calls j on the player view with its own i() value.
 */
public final class PlayerControlFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final TextView label;

    public PlayerControlFocusListener(MainActivity mainActivity, TextView textView) {
        this.activity = mainActivity;
        this.label = textView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Start from the unfocused value and switch only when focused, so both cases share the
        // single setTextColor call below.
        int color = -1;
        if (hasFocus) {
            color = -15462369;
        }
        this.label.setTextColor(color);
        if (hasFocus) {
            // The player view is read from the activity at event time rather than cached, so a
            // replaced view is the one updated.
            d3.PlayerView playerView = this.activity.playerView;
            playerView.j(playerView.i());
        }
    }
}
