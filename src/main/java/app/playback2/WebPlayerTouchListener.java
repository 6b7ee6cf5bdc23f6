/*
 * Shows the web player's guide button when a finger first goes down on the view, ignoring touches
 * the activity marks as synthetic. It returns false so the view still handles the event.
 */
package app.playback2;

import android.view.MotionEvent;
import android.view.View;

import com.normerel.app.WebPlayerActivity;

public final class WebPlayerTouchListener implements View.OnTouchListener {

    public final WebPlayerActivity activity;

    public WebPlayerTouchListener(WebPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        WebPlayerActivity ctx = this.activity;
        // Action 0 is MotionEvent.ACTION_DOWN, so moves and releases do not show the button.
        if (!ctx.syntheticTouch && event.getActionMasked() == 0) {
            ctx.showGuideButton();
        }
        return false;
    }
}
