/*
 * Controls page loads for several sign-in and player WebViews, with mode choosing which owner the
 * code casts to. Mode 0 labels a popup's TextView and allows only https on the default port. Mode
 * 1 follows a handoff activity's page history and can finish it or pause its polling. Modes 2 and
 * 3 keep their connect activities on their own hosts, and the default mode keeps a
 * WebPlayerActivity on its service's hosts. Several modes flush cookies after each finished page.
 */
package app.playback2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.normerel.app.DisneyHandoffActivity;
import com.normerel.app.HuluConnectActivity;
import com.normerel.app.ParamountConnectActivity;
import com.normerel.app.WebPlayerActivity;

public final class ConnectWebViewClient extends WebViewClient {

    public final int mode;

    /**
     * The owner's type depends on mode: TextView for 0, DisneyHandoffActivity for 1,
     * HuluConnectActivity for 2, ParamountConnectActivity for 3 and WebPlayerActivity in the
     * default branch of shouldOverrideUrlLoading.
     */
    public final KeyEvent.Callback owner;

    public ConnectWebViewClient(KeyEvent.Callback callback, int mode) {
        super();
        this.mode = mode;
        this.owner = callback;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        switch (this.mode) {
            case 1:
            DisneyHandoffActivity disneyHandoffActivity = (DisneyHandoffActivity) this.owner;
            // Events after the activity finished, or from any other WebView, are ignored.
            if (!disneyHandoffActivity.finished && view == disneyHandoffActivity.webView) {
                String extractPlayId = DisneyLinks.extractPlayId(url);
                // A play id different from linkKey ends the handoff with watchedSeconds set to -1.
                // A URL with no play id (null) goes to the else branch instead.
                if (extractPlayId != null && !disneyHandoffActivity.linkKey.equals(extractPlayId)) {
                    disneyHandoffActivity.watchedSeconds = -1L;
                    disneyHandoffActivity.finishWithResult();
                } else {
                    // pollingPaused follows !equals, and the view and toast change only when that
                    // value flips. For example, on a page with no play id equals is false, so
                    // polling pauses, the loading view goes GONE (8) and the toast appears once.
                    boolean equals = disneyHandoffActivity.linkKey.equals(extractPlayId);
                    if (equals != (!disneyHandoffActivity.pollingPaused)) {
                        disneyHandoffActivity.pollingPaused = !equals;
                        disneyHandoffActivity.loadingView.setVisibility(!equals ? 8 : 0);
                        if (disneyHandoffActivity.pollingPaused) {
                            Toast.makeText(disneyHandoffActivity, "Sign in to Disney+ here once. PlayDeck then opens the Disney+ app at the guide position.", 1).show();
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
            return;
            default:
            super.doUpdateVisitedHistory(view, url, isReload);
            return;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 1:
                DisneyHandoffActivity disneyHandoffActivity = (DisneyHandoffActivity) this.owner;
                if (!disneyHandoffActivity.finished && view == disneyHandoffActivity.webView) {
                    disneyHandoffActivity.logPass("page finished");
                    // CookieManager.flush writes the session cookies to persistent storage after
                    // each finished page.
                    CookieManager.getInstance().flush();
                    return;
                }
                return;
            
            case 2:
                CookieManager.getInstance().flush();
                return;
            case 3:
                CookieManager.getInstance().flush();
                return;
            case 4:
                CookieManager.getInstance().flush();
                return;
            default:
                super.onPageFinished(view, url);
                return;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                ((TextView) this.owner).setText("TV-provider sign-in: " + Uri.parse(url).getHost());
                return;
           
            case 2:
                Uri parse = Uri.parse(url);
                // Any page with user info, or outside the secure host check, is stopped as soon as
                // it starts.
                if (parse.getUserInfo() != null || !HuluResumeUtils.isHuluSecureHost(parse.getScheme(), parse.getHost(), parse.getPort())) {
                    view.stopLoading();
                    return;
                }
                return;
            
            case 3:
                // Stopping a page here also increments the activity's generation counter.
                if (!ParamountConnectActivity.isParamountUrl(Uri.parse(url))) {
                    view.stopLoading();
                    ((ParamountConnectActivity) this.owner).generation++;
                    return;
                }
                return;
                
            default:
                super.onPageStarted(view, url, bitmap);
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 0:
                Uri url = webResourceRequest.getUrl();
                return !"https".equals(url.getScheme()) || url.getHost() == null || url.getUserInfo() != null || (url.getPort() != -1 && url.getPort() != 443);
            case 1:
                DisneyHandoffActivity owner = (DisneyHandoffActivity) this.owner;
                if (owner.finished || view != owner.webView) {
                    return true;
                }
                Uri uri = webResourceRequest.getUrl();
                // Subframe requests pass without the host check.
                if (!webResourceRequest.isForMainFrame()) {
                    return false;
                }
                if (uri.getUserInfo() != null || !DisneyLinks.isDisneyHost(uri.getScheme(), uri.getHost(), uri.getPort())) {
                    return true;
                }
                // A fresh GET is cancelled and reloaded with the headers in
                // WebViewUserAgent.requestedWithHeaders. loadUrl always issues a GET, so redirects
                // and other methods load unchanged.
                if (!webResourceRequest.isRedirect() && "GET".equals(webResourceRequest.getMethod())) {
                    view.loadUrl(uri.toString(), WebViewUserAgent.requestedWithHeaders);
                    return true;
                }
                return false;

            case 2:
                Uri uri2 = webResourceRequest.getUrl();
                if (!webResourceRequest.isForMainFrame() || (uri2.getUserInfo() == null && HuluResumeUtils.isHuluSecureHost(uri2.getScheme(), uri2.getHost(), uri2.getPort()))) {
                    return false;
                }
                // The blocked host is shown in the toast, and returning true cancels the load.
                Toast.makeText((HuluConnectActivity) this.owner, "Only Hulu's own pages open here (" + uri2.getHost() + ").", 0).show();
                return true;
            
            case 3:
                if (!webResourceRequest.isForMainFrame() || ParamountConnectActivity.isParamountUrl(webResourceRequest.getUrl())) {
                    return false;
                }
                Toast.makeText((ParamountConnectActivity) this.owner, "Only Paramount+'s own pages open here.", 0).show();
                return true;
            
            default:
                WebPlayerActivity activity = (WebPlayerActivity) this.owner;
                Uri url2 = webResourceRequest.getUrl();
                if (!webResourceRequest.isForMainFrame()) {
                    return false;
                }
                // The allowed hosts depend on activity.service. Rejected main-frame loads show the
                // service's name and are cancelled.
                if (url2.getUserInfo() != null || !ProviderUrlValidator.isProviderHost(activity.service, url2.getScheme(), url2.getHost(), url2.getPort())) {
                    Toast.makeText(activity, "Only " + WebPlayerActivity.serviceName(activity.service) + "'s own pages open here.", 0).show();
                    return true;
                }
                // Non-GET main-frame requests are left to the WebView
                if (!"GET".equals(webResourceRequest.getMethod())) {
                    return false;
                }
                // The "pluto" service is reloaded without the extra request headers.
                if ("pluto".equals(activity.service)) {
                    view.loadUrl(url2.toString());
                    return true;
                }
                view.loadUrl(url2.toString(), WebViewUserAgent.requestedWithHeaders);
                return true;

        }
    }
}
