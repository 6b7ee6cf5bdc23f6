/*
 * Handles WebView chrome callbacks for three kinds of owner, with mode choosing the behaviour and
 * the owner's type. Mode 0 dismisses its Dialog when the page closes its window. Mode 1 shows and
 * hides full-screen custom views on a MainActivity and starts its file chooser. Mode 2 serves a
 * WebPlayerActivity: it opens at most one sign-in popup in a new Dialog, hosts one full-screen
 * view, reschedules its TV check task and forwards permission requests to the UI thread. Any other
 * combination falls through to the WebChromeClient defaults.
 */
package app.playback2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import com.normerel.app.MainActivity;
import com.normerel.app.WebPlayerActivity;

import popup.PopupHost;

public final class ConnectChromeClient extends WebChromeClient {

    /**
     * owner is cast without a check: mode 0 expects a Dialog, 1 a MainActivity and 2 a
     * WebPlayerActivity; any other pairing throws ClassCastException.
     */
    public final int mode;

    public final Object owner;

    public ConnectChromeClient(int mode, Object owner) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onCloseWindow(WebView window) {
        switch (this.mode) {
            case 0:
                ((Dialog) this.owner).dismiss();
                return;
            default:
                super.onCloseWindow(window);
                return;
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        switch (this.mode) {
            case 2:
                PopupHost popupHost = ((WebPlayerActivity) this.owner).popupHost;
                // Returning false makes the WebView refuse the new window.
                if (popupHost == null) {
                    return false;
                }
                WebPlayerActivity webPlayerActivity = popupHost.target;
                String url = view.getUrl();
                // A null URL becomes "", which has no scheme, so the check below returns false.
                if (url == null) {
                    url = "";
                }
                Uri uri = Uri.parse(url);
                // Only one popup at a time, and only when the opening page is https on the single
                // host named here.
                if (popupHost.dialog != null || !"https".equals(uri.getScheme()) || !"www.adultswim.com".equals(uri.getHost())) {
                    return false;
                }
                // The provider sign-in popup opens in its own dialog
                Dialog dialog = new Dialog(webPlayerActivity);
                // The dialog is stored before it is shown, so a second window request made while
                // it is open is refused by the check above.
                popupHost.dialog = dialog;
                LinearLayout linearLayout = new LinearLayout(webPlayerActivity);
                linearLayout.setOrientation(1);
                TextView textView = new TextView(webPlayerActivity);
                textView.setText("Adult Swim TV-provider sign-in");
                linearLayout.addView(textView);
                Button button = new Button(webPlayerActivity);
                button.setText("Close sign-in");
                button.setOnClickListener(new ViewActionListener(0, dialog));
                linearLayout.addView(button);
                WebView webView = new WebView(webPlayerActivity);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                // The popup cannot read local files or content URIs, and it never loads http
                // content into an https page.
                settings.setAllowFileAccess(false);
                settings.setAllowContentAccess(false);
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                // Gives the popup the same user-agent string as the page that opened it.
                settings.setUserAgentString(view.getSettings().getUserAgentString());
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                // The mode 0 web client shows each page's host in textView and cancels any
                // navigation that is not plain https on the default port.
                webView.setWebViewClient(new ConnectWebViewClient(textView, 0));
                // A mode 0 chrome client dismisses this dialog when the popup page closes itself.
                webView.setWebChromeClient(new ConnectChromeClient(0, dialog));
                // Width -1 matches the parent; height 0 with weight 1 gives the WebView the space
                // left below the label and button.
                linearLayout.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                dialog.setContentView(linearLayout);
                dialog.setOnDismissListener(new WebViewDismissListener(popupHost, webView));
                dialog.show();
                // The dialog window fills the screen.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((WebView.WebViewTransport) message.obj).setWebView(webView);
                message.sendToTarget();
                return true;
            default:
                return super.onCreateWindow(view, isDialog, isUserGesture, message);
        }
    }

    @Override
    public void onHideCustomView() {
        switch (this.mode) {
            case 1:
            // Removes the view from rootLayout and tells the page it was hidden; with no view
            // showing this does nothing.
            MainActivity mainActivity = (MainActivity) this.owner;
            View customView = mainActivity.customView;
            if (customView != null) {
                mainActivity.rootLayout.removeView(customView);
                mainActivity.customView = null;
                if (mainActivity.customViewCallback != null) {
                    mainActivity.customViewCallback.onCustomViewHidden();
                }
                mainActivity.customViewCallback = null;
                return;
            }
            return;
            case 2:
                WebPlayerActivity webPlayerActivity = (WebPlayerActivity) this.owner;
                WebPlayerPageTask tvCheckTask   = webPlayerActivity.tvCheckTask;
                Handler handler             = webPlayerActivity.handler;
                View fullscreenView            = webPlayerActivity.captureView;
                if (fullscreenView != null) {
                    webPlayerActivity.root.removeView(fullscreenView);
                    webPlayerActivity.captureView = null;
                    WebChromeClient.CustomViewCallback customViewCallback = webPlayerActivity.customViewCallback;
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                    }
                    webPlayerActivity.customViewCallback = null;
                }
                // Runs even when no capture view was showing. Removing the pending task first
                // leaves one tvCheckTask scheduled 500 ms later instead of several.
                if (webPlayerActivity.tvMode && !webPlayerActivity.isFinishing()) {
                    handler.removeCallbacks(tvCheckTask);
                    handler.postDelayed(tvCheckTask, 500L);
                    return;
                }
                return;
            default:
                super.onHideCustomView();
                return;
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        switch (this.mode) {
            
            case 2:
                ((WebPlayerActivity) this.owner).runOnUiThread(new androidx.activity.PostedTask(this, 18, permissionRequest));
                return;
            default:
                super.onPermissionRequest(permissionRequest);
                return;
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        switch (this.mode) {
            case 1:
                MainActivity mainActivity = (MainActivity) this.owner;
                // Fills the screen by adding the view over rootLayout at -1 by -1, which is match
                // parent in both directions.
                mainActivity.customView = view;
                mainActivity.customViewCallback = customViewCallback;
                mainActivity.rootLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
                return;
            case 2:
                WebPlayerActivity webPlayerActivity = (WebPlayerActivity) this.owner;
                // Only one full-screen view is hosted: a second request is turned down at once by
                // calling its callback's onCustomViewHidden.
                if (webPlayerActivity.captureView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                } else {
                    webPlayerActivity.captureView = view;
                    webPlayerActivity.customViewCallback = customViewCallback;
                    // Inserted at index 1, so it sits above root's first child.
                    webPlayerActivity.root.addView(view, 1, new FrameLayout.LayoutParams(-1, -1));
                    return;
                }
            default:
                super.onShowCustomView(view, customViewCallback);
                return;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (this.mode) {
            case 1:
                MainActivity mainActivity = (MainActivity) this.owner;
                // A chooser still waiting is completed with null before the new one replaces it,
                // so the page is not left waiting.
                if (mainActivity.fileChooserCallback != null) {
                    mainActivity.fileChooserCallback.onReceiveValue(null);
                }
                mainActivity.fileChooserCallback = valueCallback;
                try {
                    // If no activity can handle the chooser intent, the callback is cleared and
                    // false tells the WebView no chooser was opened.
                    mainActivity.startActivityForResult(fileChooserParams.createIntent(), 9701);
                    return true;
                } catch (ActivityNotFoundException unused) {
                    mainActivity.fileChooserCallback = null;
                    return false;
                }
            default:
               return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
    }
}
