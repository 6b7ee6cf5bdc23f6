/*
 * Handles string results of JavaScript evaluations for WebPlayerActivity and turns them into UI
 * actions and rescheduled polling: a centred synthetic tap, a switch to fullscreen landscape, or a
 * status label with a playback clock. Branches read the activity's lifecycle flags before acting
 * and post follow-up work on the activity's handler, so the polling loops stop once the activity
 * is destroyed or the relevant flag is set.
 */
package app.playback2;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.normerel.app.WebPlayerActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Runs for several JavaScript results. kind picks how target is cast and how the string is read: 0
 * is status JSON, 1 is a video check, and any other value triggers a tap with a WebPlayerPageTask
 * target.
 */
public final class WebPlayerCallback implements ValueCallback {

    public final int kind;
    public final Object target;

    public WebPlayerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object arg0) {
        // The cast assumes every evaluation result is delivered as a String, which is how the web
        // view reports script results.
        String rawValue = (String) arg0;
        switch (kind) {
            default: {
                WebPlayerPageTask task = (WebPlayerPageTask) this.target;
                String rawValue2 = rawValue;
                WebPlayerActivity activity = task.activity;
                // Compares against the literal text true, so any other result, including null,
                // skips the tap.
                if ("true".equals(rawValue2) && !activity.isDestroyed()) {
                    // Synthesize a tap in the centre of the web view
                    long now = SystemClock.uptimeMillis();
                    float x = activity.webView.getWidth() / 2f;
                    float y = activity.webView.getHeight() / 2f;
                    // syntheticTouch is true only while these two events are being dispatched, so
                    // code reading it during dispatch can tell them from real touches.
                    activity.syntheticTouch = true;

                    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
                    int length = actions.length;
                    for (int index = 0; index < length; index++) {
                        int action = actions[index];
                        long downTime = now;
                        // Both events share downTime, and the UP is stamped 40 ms later, e.g. DOWN
                        // at t and UP at t+40, forming a short tap gesture.
                        long eventTime = downTime + (action == MotionEvent.ACTION_UP ? 40 : 0);
                        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
                        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                        activity.webView.dispatchTouchEvent(event);
                        // Events from obtain come from a pool and must be recycled after dispatch.
                        event.recycle();
                    }

                    activity.syntheticTouch = false;
                }
                // Rescheduling happens whether or not a tap was sent; removeCallbacks first keeps
                // at most one pending copy of the task, so the check repeats once per second until
                // captureView is set.
                if (activity.captureView == null && !activity.isDestroyed()) {
                    activity.handler.removeCallbacks(task);
                    activity.handler.postDelayed(task, 1000L);
                }
                return;
            }
            case 1: {
                WebPlayerActivity activity = (WebPlayerActivity) this.target;
                String videoQuery = rawValue;
                // landscapeApplied is set on success below, so later results for this activity are
                // ignored after the first switch.
                if (activity.finished || activity.landscapeApplied || activity.webView == null) {
                    return;
                }
                if ("true".equals(videoQuery)) {
                    if (!activity.fullscreenActive) {
                        activity.enterFullscreen();
                    }
                    activity.landscapeApplied = true;
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    return;
                }
                // Any result other than true schedules another check 1.5 s later.
                activity.handler.postDelayed(new WebPlayerTask(activity, 5), 1500L);
                return;
            }
            case 0: {
                WebPlayerActivity activity = (WebPlayerActivity) this.target;
                String rawJson = rawValue;
                WebPlayerTask task = activity.watchdogTask;
                Handler handler = activity.handler;
                if (activity.isDestroyed()) {
                    return;
                }
                try {
                    // Expects an array of paused flag, ad flag, current time and duration at
                    // indices 0 to 3.
                    JSONArray array = new JSONArray(rawJson);
                    String line2 = "";
                    // A negative current time omits the clock, e.g. [false,false,-1,0] gives just
                    // Playing, while [true,false,65,300] gives Paused followed by the formatted 65
                    // and 300.
                    if (array.getDouble(2) >= 0) {
                        String cur = WebPlayerActivity.formatClock(array.getDouble(2));
                        line2 = "  " + cur + " / " + WebPlayerActivity.formatClock(array.getDouble(3));
                    }
                    // The ad text replaces the clock rather than adding to it.
                    String line1 = (array.getBoolean(0) ? "Paused" : "Playing") + (array.getBoolean(1) ? "  ·  Ad" : line2);
                    // The label is built once and reused; it sits bottom-centre over the root with
                    // 48-pixel margins on a translucent black background.
                    if (activity.statusLabel == null) {
                        activity.statusLabel = LoadingOverlay.createLabel(activity, "", 18);
                        activity.statusLabel.setBackgroundColor(Color.argb(170, 0, 0, 0));
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
                        lp.setMargins(48, 48, 48, 48);
                        activity.root.addView(activity.statusLabel, lp);
                    }
                    activity.statusLabel.setText(line1);
                    activity.statusLabel.setVisibility(View.VISIBLE);
                    activity.statusLabel.bringToFront();
                    // The watchdog is always cancelled here and reposted 3.5 s out only while
                    // playing, so a paused report stops it until a later playing report.
                    handler.removeCallbacks(task);
                    if (!array.getBoolean(0)) {
                        handler.postDelayed(task, 3500L);
                    }
                } catch (JSONException ignored) {}
                return;
            }
        }
    }
}
