// Stand-in for the media library's player view (PlayerView): holds its player, a subtitle view and the player controls.
package d3;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.ui.SubtitleView;

public class d0_2 extends FrameLayout {

    public final t r;

    private final SubtitleView subtitleView;

    private final Runnable hideAction = this::hideController;

    private app.playback.f0_2 player;

    private int resizeMode;

    private int controllerShowTimeoutMs = 5000;

    private b0_2 controllerVisibilityListener;

    public d0_2(Context context) {
        super(context);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        r = new t(context);
        r.setVisibility(GONE);
        addView(r, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
    }

    public void setPlayer(app.playback.f0_2 player) {
        this.player = player;
        r.w0 = player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setShowSubtitleButton(boolean showSubtitleButton) {
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
    }

    public void setControllerVisibilityListener(b0_2 listener) {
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
