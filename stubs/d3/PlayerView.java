// Stand-in for the media library's player view (PlayerView): holds its player, a subtitle view and the player controls.
package d3;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.ui.SubtitleView;

public class PlayerView extends FrameLayout {

    public final PlayerControlView r;

    private final SubtitleView subtitleView;

    private final Runnable hideAction = this::hideController;

    private app.playback.ExoPlayerImpl player;

    private int resizeMode;

    private int controllerShowTimeoutMs = 5000;

    private ControllerVisibilityListener controllerVisibilityListener;

    public PlayerView(Context context) {
        super(context);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        r = new PlayerControlView(context);
        r.setVisibility(GONE);
        addView(r, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
    }

    public void setPlayer(app.playback.ExoPlayerImpl player) {
        this.player = player;
        r.w0 = player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    /**
     * Only stored, so the layout does not change; the library applies the mode to its aspect-ratio
     * content frame.
     */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    /**
     * Ignored here; the library passes it on to the controller's subtitle button.
     */
    public void setShowSubtitleButton(boolean showSubtitleButton) {
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        this.controllerVisibilityListener = listener;
    }

    public boolean i() {
        return player == null || controllerShowTimeoutMs <= 0 || !player.i();
    }

    public void j(boolean showIndefinitely) {
        removeCallbacks(hideAction);
        r.setVisibility(VISIBLE);
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.a(VISIBLE);
        }
        if (!showIndefinitely && controllerShowTimeoutMs > 0) {
            postDelayed(hideAction, controllerShowTimeoutMs);
        }
    }

    public void hideController() {
        removeCallbacks(hideAction);
        r.setVisibility(GONE);
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.a(GONE);
        }
    }

    public void onPlaybackReady() {
        j(i());
    }
}
