/*
 * Tells whether an activity can no longer answer its page. The null test comes first, so no method
 * is called on a missing activity.
 */
package app.playback2;

import com.normerel.app.MainActivity;

public abstract class ActivityChecks {
    /** An activity that is finishing, destroyed or without its page cannot answer the page. */
    public static boolean isUnavailable(MainActivity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || activity.webView == null;
    }
}
