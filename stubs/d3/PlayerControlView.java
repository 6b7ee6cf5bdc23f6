// Stand-in for the media library's player controls view (PlayerControlView): play/pause, settings and overflow buttons and a settings popup.
package d3;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.normerel.app.R;

public class PlayerControlView extends FrameLayout {

    public final SettingsAdapter s;

    public final SubSettingsAdapter t;

    public final TrackSelectionAdapter v;

    public final View M;

    public final PopupWindow x;

    public u0.Player w0;

    public boolean x0_3;

    private final RecyclerView settingsList;

    public PlayerControlView(Context context) {
        super(context);
        setId(R.id.exo_controller);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        View playPause = button(context, R.id.exo_play_pause, "Play/Pause");
        playPause.setOnClickListener(view -> togglePlayPause());
        bar.addView(playPause);
        // No click listener is set, so Settings opens nothing; the library's settings button opens
        // the settings popup.
        M = button(context, View.NO_ID, "Settings");
        bar.addView(M);
        bar.addView(button(context, R.id.exo_overflow_show, "More"));
        bar.addView(button(context, R.id.exo_overflow_hide, "Back"));
        addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        s = new SettingsAdapter();
        t = new SubSettingsAdapter();
        v = new TrackSelectionAdapter(this, 0);
        settingsList = new RecyclerView(context);
        x = new PopupWindow(settingsList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private static Button button(Context context, int id, String label) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(label);
        button.setFocusable(true);
        return button;
    }

    private void togglePlayPause() {
        if (w0 instanceof app.playback.ExoPlayerImpl) {
            app.playback.ExoPlayerImpl player = (app.playback.ExoPlayerImpl) w0;
            app.playback.PlaybackInfo state = player.p0;
            boolean showPlay = state == null || !state.l || state.e == 1 || state.e == 4;
            player.a0(1, showPlay);
        }
    }

    public void o(boolean fullscreen) {
        x0_3 = fullscreen;
    }

    /**
     * Shown at the anchor with no sizing or offsets; the library sizes the window first and places
     * it above the anchor, in line with the view's right edge.
     */
    public void e(h3.RecyclerAdapter adapter, View anchor) {
        settingsList.setAdapter(adapter);
        x.dismiss();
        x.showAsDropDown(anchor);
    }

    public boolean j() {
        return getVisibility() == View.VISIBLE;
    }

    // Stand-in for the settings list adapter; d holds each row's current value text.
    public static final class SettingsAdapter extends h3.RecyclerAdapter {

        public final String[] d = new String[2];
    }
}
