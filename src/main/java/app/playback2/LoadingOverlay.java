/*
 * Builds and runs a full-screen loading screen shown while a channel tunes. The constructor lays
 * out an animated TuningLogoView behind a centered status and subtitle. It adds the channel name
 * at the top start corner, a blinking TUNING label at the top end and an optional program title at
 * the bottom, then starts the blink. Updates are gated by two flags: dismissed stops every change,
 * and onAir stops the blink once goOnAir swaps the label. dismiss cancels pending callbacks and
 * fades the root out.
 */
package app.playback2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public final class LoadingOverlay {
    public final FrameLayout root;
    public final TextView statusText;
    /**
     * Tied to the main looper, so delayed steps run on the UI thread; dismiss clears all of its
     * pending callbacks at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TuningLogoView waveView;
    public final TextView subtitleText;
    public final TextView tuningText;
    public boolean onAir;
    public boolean dismissed;

    public LoadingOverlay(Activity activity, String channelName, String program) {
        this.root = new FrameLayout(activity);
        this.root.setBackgroundColor(0xFF09060F);
        // Clickable so that taps on the overlay are consumed instead of reaching views beneath it.
        this.root.setClickable(true);

        // Full-screen animated view (sits behind center text)
        this.waveView = new TuningLogoView(activity);
        // -1 is MATCH_PARENT in both directions, so the animation fills the whole overlay.
        this.root.addView(this.waveView, new FrameLayout.LayoutParams(-1, -1));

        // Center: generic status + subtitle below
        LinearLayout centerCol = new LinearLayout(activity);
        centerCol.setOrientation(LinearLayout.VERTICAL);
        centerCol.setGravity(Gravity.CENTER_HORIZONTAL);

        this.statusText = createLabel(activity, "Please wait", 18);
        this.statusText.setGravity(Gravity.CENTER_HORIZONTAL);
        centerCol.addView(this.statusText);

        this.subtitleText = createLabel(activity, "", 13);
        this.subtitleText.setAlpha(0.7f);
        this.subtitleText.setVisibility(View.GONE);
        centerCol.addView(this.subtitleText);

        // Width is MATCH_PARENT and height WRAP_CONTENT; gravity 49 is TOP | CENTER_HORIZONTAL.
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(-1, -2, 49);
        this.root.addView(centerCol, centerParams);

        this.waveView.onReadyTask = new DispatchTask(this, centerParams, activity, centerCol, 10);

        // Network logo top-left
        TextView logo = createLabel(activity, channelName.trim().isEmpty() ? "OURTV" : channelName.trim().toUpperCase(Locale.US), 22);
        // START, so the logo moves to the right in right-to-left layouts.
        this.root.addView(logo, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));

        // TUNING pulse top-right
        this.tuningText = createLabel(activity, "TUNING\u2026", 22);
        // The mirror of the logo's corner.
        this.root.addView(this.tuningText, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));

        // Program title banner at bottom
        String safeTitle = program == null ? "" : program.trim();
        // A null or blank title adds no banner at all.
        if (!safeTitle.isEmpty()) {
            TextView titleBar = createLabel(activity, safeTitle, 18);
            titleBar.setGravity(Gravity.CENTER_HORIZONTAL);
            titleBar.setMaxLines(2);
            titleBar.setEllipsize(TextUtils.TruncateAt.END);
            titleBar.setBackgroundColor(Color.argb(150, 0, 0, 0));
            // 24 dp in pixels, for example 48 px at density 2.0, used as the side and bottom
            // margin.
            int pad = Math.round(activity.getResources().getDisplayMetrics().density * 24.0f);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            titleParams.setMargins(pad, 0, pad, pad);
            this.root.addView(titleBar, titleParams);
        }

        this.root.setOnApplyWindowInsetsListener(new WindowInsetsPadder());
        startPulse();
    }

    public static TextView createLabel(Activity activity, String text, int sp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        view.setShadowLayer(6, 0, 0, Color.BLACK);
        view.setLetterSpacing(0.08f);
        // 20 dp sideways and half that vertically; at density 2.0 this gives 40 px left and right
        // and 20 px top and bottom.
        int p = Math.round(activity.getResources().getDisplayMetrics().density * 20.0f);
        view.setPadding(p, p / 2, p, p / 2);
        return view;
    }

    public final void startPulse() {
        if (this.dismissed || this.onAir) return;
        View tuningView = this.tuningText;
        // Each call flips the label between full and 0.15 opacity, and the next step is scheduled
        // 550 ms later.
        tuningView.setAlpha(tuningView.getAlpha() > 0.5f ? 0.15f : 1.0f);
        this.handler.postDelayed(new ViewRemover(this, 1), 550L);
    }

    public final void dismiss() {
        if (this.dismissed) return;
        this.dismissed = true;
        // Removing every pending callback stops a scheduled pulse step before the fade starts.
        this.handler.removeCallbacksAndMessages(null);
        FrameLayout frameLayout = this.root;
        // Touches pass through to the views beneath during the 250 ms fade.
        frameLayout.setClickable(false);
        frameLayout.animate().alpha(0.0f).setDuration(250L).withEndAction(new ViewRemover(this, 0));
    }

    public final void setSubtitle(String text) {
        if (this.dismissed) return;
        // 8 is GONE and 0 is VISIBLE; null hides the subtitle and keeps its old text.
        int visibility = text == null ? 8 : 0;
        TextView subtitleView = this.subtitleText;
        subtitleView.setVisibility(visibility);
        if (text != null) {
            subtitleView.setText(text);
        }
    }

    public final void goOnAir() {
        if (this.dismissed || this.onAir) return;
        this.onAir = true;
        TextView tuningView = this.tuningText;
        tuningView.setAlpha(1.0f);
        tuningView.setText("\u25CF ON AIR");
        TuningLogoView waveView = this.waveView;
        // pressTime is set only while negative, so a second call never restarts the wave view's
        // timing; invalidate makes it redraw.
        if (waveView.pressTime < 0) {
            waveView.pressTime = SystemClock.uptimeMillis();
            waveView.invalidate();
        }
    }

    public final void setStatus(String status) {
        // A null status is ignored and the previous text stays.
        if (this.dismissed || status == null) return;
        this.statusText.setText(status);
    }
}
