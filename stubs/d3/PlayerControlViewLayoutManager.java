// Stand-in for the media library's player controls layout manager (PlayerControlViewLayoutManager): overflow animations and hide timer.
package d3;

import android.animation.ValueAnimator;

public final class PlayerControlViewLayoutManager {

    /**
     * Left null, like s; the library's manager creates its overflow animators when it is
     * constructed.
     */
    public ValueAnimator r;

    public ValueAnimator s;

    public void g() {
    }
}
