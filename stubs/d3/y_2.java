// Stand-in for the media library's player controls layout manager (PlayerControlViewLayoutManager): overflow animations and hide timer.
package d3;

import android.animation.ValueAnimator;
import android.view.View;

public final class y_2 {

    public final ValueAnimator r = ValueAnimator.ofFloat(0.0f, 1.0f);

    public final ValueAnimator s = ValueAnimator.ofFloat(1.0f, 0.0f);

    private final View controller;

    private final Runnable hide;

    public y_2(View controller) {
        this.controller = controller;
        this.hide = () -> controller.setVisibility(View.GONE);
    }

    public void g() {
        controller.removeCallbacks(hide);
        controller.postDelayed(hide, 5000);
    }
}
