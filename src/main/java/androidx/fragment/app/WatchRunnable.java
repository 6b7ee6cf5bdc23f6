/*
 * A Runnable with two jobs. Kind 6 refreshes a ConnectBridge's routes once. Any other kind polls a
 * HuluConnectActivity's cookies and reposts itself on the activity's handler every 1000 ms, until
 * a new sign-in is seen or the activity is finishing or destroyed.
 */
package androidx.fragment.app;

import android.webkit.CookieManager;

import app.playback2.ConnectBridge;
import app.playback2.HuluResumeUtils;

import com.normerel.app.HuluConnectActivity;

/**
 * Kind 5 watches the Hulu sign-in page once a second and returns to the app as soon as a sign-in
 * appears that was not there before. Kind 6 rescans the media route providers.
 */
public final class WatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public WatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (this.kind == 6) {
            ((ConnectBridge) this.target).syncRoutes();
            return;
        }
        HuluConnectActivity activity = (HuluConnectActivity) this.target;
        // Returning without reposting ends the polling loop for good.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CookieManager.getInstance().flush();
        boolean signedIn = HuluResumeUtils.hasHuluCookies(HuluResumeUtils.getHuluCookies());
        // Only a change from false to true finishes. If the previous tick already saw a sign-in,
        // this waits until a sign-out and then a fresh sign-in.
        if (signedIn && !activity.signedIn) {
            activity.checkProfileAndFinish();
            return;
        }
        activity.signedIn = signedIn;
        // The same instance is reposted, so each post keeps exactly one loop going.
        activity.handler.postDelayed(this, 1000L);
    }
}
