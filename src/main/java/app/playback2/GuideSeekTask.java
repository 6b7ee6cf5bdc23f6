package app.playback2;

import com.normerel.app.WebPlayerActivity;

/**
 * Every kind polls the guide position for requestId on the activity captured at construction.
 * requestId is the seek token that PlaybackStateCallback compares against the current one.
 */
public final class GuideSeekTask implements Runnable {
    public final int kind;
    public final WebPlayerActivity activity;
    public final int requestId;

    public GuideSeekTask(WebPlayerActivity webPlayerActivity, int i, int i2) {
        this.kind = i2;
        this.activity = webPlayerActivity;
        this.requestId = i;
    }

    @Override
    public final void run() {
        int i = this.kind;
        int i2 = this.requestId;
        WebPlayerActivity webPlayerActivity = this.activity;
        switch (i) {
            case 0: {
                WebPlayerActivity instance = WebPlayerActivity.activeInstance;
                webPlayerActivity.tryGuideSeek(i2);
                return;
            }
            case 1: {
                WebPlayerActivity instance = WebPlayerActivity.activeInstance;
                webPlayerActivity.tryGuideSeek(i2);
                return;
            }
            default: {
                WebPlayerActivity instance = WebPlayerActivity.activeInstance;
                webPlayerActivity.tryGuideSeek(i2);
                return;
            }
        }
    }
}
