/*
 * Lets the user sign in to Hulu and pick a profile in a WebView under a status line and a Done
 * button. checkProfileAndFinish flushes the cookie store and reads the Hulu cookies. If they show
 * no profile, it updates the status text and keeps the screen open. Otherwise it shows a toast
 * with the profile name, sets RESULT_OK and finishes. refreshTask is first posted 1 s after the
 * profiles page starts loading.
 */
package com.normerel.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.WatchRunnable;
import androidx.fragment.app.BackPressHandler;

import app.playback2.ConnectWebViewClient;
import app.playback2.HuluResumeUtils;
import app.playback2.ViewActionListener;

/**
 * In-app Hulu sign-in and profile picker. The user signs in and picks who's
 * watching inside Hulu's own web app; the chosen profile is read from Hulu's
 * cookies.
 */
public final class HuluConnectActivity extends ComponentActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextView statusText;
    public WebView webView;
    /**
     * Whether Hulu cookies with a profile were already present when the screen opened.
     */
    public boolean signedIn;

    public final void checkProfileAndFinish() {
        // The cookie store is flushed before the Hulu cookies are read.
        CookieManager.getInstance().flush();
        String cookies = HuluResumeUtils.getHuluCookies();
        if (!HuluResumeUtils.hasHuluCookies(cookies)) {
            statusText.setText("Hulu doesn't show you signed in with a profile yet. Sign in, pick who's watching, then tap Done.");
            return;
        }
        String name = HuluResumeUtils.getProfileName(cookies);
        // An empty name gives "Hulu profile connected."; otherwise the name follows a colon.
        Toast.makeText(this, "Hulu profile connected" + (name.isEmpty() ? "" : ": " + name) + ".", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signedIn = HuluResumeUtils.hasHuluCookies(HuluResumeUtils.getHuluCookies());
        f().a(this, new BackPressHandler(this, 2));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);

        statusText = new TextView(this);
        statusText.setPadding(24, 16, 24, 8);
        statusText.setText("Sign in to Hulu and choose the profile you use in its app. We'll return to OurTv when ready. You can also tap Done.");
        root.addView(statusText);

        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setAllCaps(false);
        doneButton.setOnClickListener(new ViewActionListener(2, this));
        root.addView(doneButton);

        webView = new WebView(this);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are refused for this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
        webView.setWebViewClient(new ConnectWebViewClient(this, 2));
        root.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        webView.loadUrl("https://www.hulu.com/profiles");
        handler.postDelayed(refreshTask, 1000);
    }

    /**
     * Field initializers run at construction, so refreshTask exists before onCreate posts it, even
     * though it is declared later.
     */
    public final WatchRunnable refreshTask = new WatchRunnable(5, this);

    @Override
    public final void onDestroy() {
        // Removes the pending refreshTask so it cannot run after the WebView is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
