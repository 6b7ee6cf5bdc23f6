/*
 * Runnable that performs one of a fixed set of actions on a web player activity, chosen by mode
 * and usually posted to run later. Most modes change views or call the activity's own methods.
 * Mode 8 does a network lookup and hands the resulting link back through the activity's handler.
 * Mode 10 fades the guide button and chains mode 3 to hide it when the fade ends.
 */
package app.playback2;

import android.view.View;

import com.normerel.app.WebPlayerActivity;

import java.net.HttpURLConnection;
import java.net.URL;

public final class WebPlayerTask implements Runnable {
    public final WebPlayerActivity activity;
    public final int mode;

    public WebPlayerTask(WebPlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                WebPlayerActivity activeInstance1 = WebPlayerActivity.activeInstance;
                activity.showStatus(null);
                break;
            case 1:
                // Loading about:blank clears the page, and the null check lets this run before a
                // web view exists.
                if (activity.webView != null) activity.webView.loadUrl("about:blank");
                break;
            case 2:
                activity.finish();
                break;
            case 3:
                activity.guideButton.setVisibility(View.GONE);
                break;
            case 4:
                activity.loadingOverlay.dismiss();
                break;
            case 5:
                WebPlayerActivity activeInstance = WebPlayerActivity.activeInstance;
                activity.checkPlaying();
                break;
            case 6:
                if (!activity.finished) activity.showStatus(null);
                break;
            case 7:
                activity.loadingOverlay.dismiss();
                break;
            case 8:
                WebPlayerActivity target = activity;
                // Starts from the activity's link; candidate changes only when a redirect target
                // passes the same provider check.
                String current = target.service,
                        candidate = target.link,
                        resolved = null;
                // Follow a single redirect with a HEAD request, keeping it only if it is still a valid provider URL.
                if (ProviderUrlValidator.isValidProviderUrl(current, candidate) && !Thread.currentThread().isInterrupted()) try {
                    HttpURLConnection connection =
                            (HttpURLConnection) new URL(candidate).openConnection();
                    try {
                        connection.setInstanceFollowRedirects(false);
                        connection.setRequestMethod("HEAD");
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        connection.setRequestProperty(
                                "User-Agent",
                                "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36"
                                        + " (KHTML, like Gecko) Chrome/140.0.0.0"
                                        + " Safari/537.36");
                        int status = connection.getResponseCode();
                        if (status >= 300 && status < 400) resolved = connection.getHeaderField("Location");
                        if (resolved != null) {
                            // A relative Location such as /watch/1 is resolved against the
                            // candidate URL before it is checked.
                            String nextUrl = new URL(new URL(candidate), resolved).toString();
                            if (ProviderUrlValidator.isValidProviderUrl(current, nextUrl)) candidate = nextUrl;
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                    // The unresolved URL is used when the lookup fails.
                }
                // Candidate is posted whether the lookup succeeded, failed or was skipped, so the
                // activity still gets a link to load.
                target.handler.post(new androidx.activity.PostedTask(target, 17, candidate));
                break;
            case 9:
                WebPlayerActivity activeInstance2 = WebPlayerActivity.activeInstance;
                activity.checkPlaying();
                break;
            case 10:
                if (activity.loadingOverlay != null) {
                    // The fade lasts 250 ms and then runs mode 3, which removes the button from
                    // the layout.
                    activity.guideButton.animate().alpha(0F).setDuration(250L).withEndAction(new WebPlayerTask(activity, 3));
                }
                break;
            case 11:
                if (activity.statusLabel != null) activity.statusLabel.setVisibility(View.GONE);
                break;
            default:
                WebPlayerActivity activeInstance3 = WebPlayerActivity.activeInstance;
                activity.showStatus("This guide programme has ended.");
                activity.loadingOverlay.dismiss();
                break;
        }
    }
}
