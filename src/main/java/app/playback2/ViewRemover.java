/*
 * Performs one deferred action on a loading overlay. Action 0 detaches the overlay's root from its
 * parent `ViewGroup`, doing nothing when it has no such parent, and any other action starts its
 * pulse.
 */
package app.playback2;

import android.view.View;
import android.view.ViewGroup;

public final class ViewRemover implements Runnable {
    public final LoadingOverlay host;
    public final int action;

    @Override // java.lang.Runnable
    public final void run() {
        LoadingOverlay overlayHost = this.host;
        switch (this.action) {
            case 0:
                View view = overlayHost.root;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            default:
                overlayHost.startPulse();
                return;
        }
    }

    public ViewRemover(LoadingOverlay overlayHost, int action) {
        this.action = action;
        this.host = overlayHost;
    }
}
