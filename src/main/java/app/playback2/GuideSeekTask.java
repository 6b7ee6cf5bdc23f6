/*
 * Runnable that re-runs the activity's guide-seek step for a stored token. Every kind calls
 * tryGuideSeek with the same token, so kind only records which path scheduled it;
 * PlaybackStateCallback posts kinds 0 and 1 with a one-second delay.
 */
package app.playback2;

import com.normerel.app.WebPlayerActivity;

public final class GuideSeekTask implements Runnable {
    public final int kind;
    public final WebPlayerActivity activity;
    public final int requestId;

    public GuideSeekTask(WebPlayerActivity webPlayerActivity, int requestId, int kind) {
        this.kind = kind;
        this.activity = webPlayerActivity;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        int taskKind = this.kind;
        // The token is the generation captured when polling began; PlaybackStateCallback compares
        // it with the activity's current generation.
        int seekToken = this.requestId;
        WebPlayerActivity webPlayerActivity = this.activity;
        switch (taskKind) {
            case 0: {
                webPlayerActivity.tryGuideSeek(seekToken);
                return;
            }
            case 1: {
                webPlayerActivity.tryGuideSeek(seekToken);
                return;
            }
            default: {
                webPlayerActivity.tryGuideSeek(seekToken);
                return;
            }
        }
    }
}
