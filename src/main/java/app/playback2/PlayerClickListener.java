/*
 * Button handler for the web player: mode 0 dismisses the activity's loading overlay, and any
 * other mode calls backToGuide on the activity.
 */
package app.playback2;

import android.view.View;

import com.normerel.app.WebPlayerActivity;

public final class PlayerClickListener implements View.OnClickListener {

    public final int mode;

    public final WebPlayerActivity activity;

    public PlayerClickListener(WebPlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            WebPlayerActivity webPlayerActivity = this.activity;
            webPlayerActivity.loadingOverlay.dismiss();
            return;
            default:
            WebPlayerActivity webPlayerActivity2 = this.activity;
            WebPlayerActivity webPlayerActivity3 = WebPlayerActivity.activeInstance;
            webPlayerActivity2.backToGuide();
            return;
        }
    }
}
