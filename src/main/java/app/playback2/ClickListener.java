/*
 * Handles clicks on the player screen's controls, with one listener class serving every button:
 * the action code given at construction picks the branch, and each branch acts on the shared
 * MainActivity. Code 0 dismisses the credits panel, codes 1 and 4 both play the next episode, 3
 * closes the player, 5 sends a sources event before closing, and any other code toggles the
 * picture mode.
 */
package app.playback2;

import android.view.View;
import android.widget.TextView;

import com.normerel.app.MainActivity;

public final class ClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public ClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.nextEpisodeDismissed = true;
                activity.hideCreditsPanel();
                break;
            case 1:
            case 4: {
                boolean extensionRenderersEnabled = MainActivity.extensionRenderersEnabled;
                activity.playNextEpisode();
                break;
            }
            case 2:
                Object seekTo = activity.skipIntroButton.getTag();
                // The seek target is carried in the skip button's tag; without a player or a Long
                // tag nothing is sent, but the button is still hidden.
                if (activity.player != null && (seekTo instanceof Long)) {
                    activity.player.k(5, (Long) seekTo);
                }
                activity.hideSkipIntroButton();
                break;
            case 3: {
                boolean extensionRenderersEnabled = MainActivity.extensionRenderersEnabled;
                activity.closePlayer(true);
                break;
            }
            case 5: {
                boolean extensionRenderersEnabled = MainActivity.extensionRenderersEnabled;
                activity.sendPlayerEvent("sources", null);
                activity.closePlayer(true);
                break;
            }
            default:
                // Resize mode 4 flips to 0 and any other mode flips to 4, and the clicked view's
                // own text is updated to match, so this branch needs the view to be a TextView.
                boolean fillScreen = activity.playerView.getResizeMode() != 4;
                activity.playerView.setResizeMode(fillScreen ? 4 : 0);
                ((TextView) view).setText(fillScreen ? "Picture: Fill" : "Picture: Fit");
        }
    }
}
