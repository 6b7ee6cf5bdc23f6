/*
 * Lets the user sign in to Paramount+ in a WebView and then pick a profile. requestProfileState
 * reads the page's window.__ourtvParamount object as JSON, but only while the WebView is on an
 * exact Paramount+ https origin and the request generation is current. showProfilePicker turns the
 * returned JSON into parallel id and name arrays for a list dialog. ProfilePickListener receives
 * the user id and both arrays. In the code here, onDestroy is the only place that changes
 * generation, which stops requests begun before it.
 */
package com.normerel.app;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.BackPressHandler;

import app.playback2.ConnectWebViewClient;
import app.playback2.ProfilePickListener;
import app.playback2.ProfileReadyCallback;
import app.playback2.ViewActionListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paramount+ sign-in and profile picker. Reads the signed-in user and the
 * profiles from the page, then asks which profile to use.
 */
public final class ParamountConnectActivity extends ComponentActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public WebView webView;
    public TextView statusText;
    /**
     * Compared with each request's generation so that replies to an old request are dropped.
     */
    public int generation;

    public static boolean isParamountUrl(Uri uri) {
        String host = uri.getHost();
        return "https".equals(uri.getScheme()) && uri.getPort() == -1 && uri.getUserInfo() == null
                && ("www.paramountplus.com".equals(host) || "paramountplus.com".equals(host));
    }

    public final void showProfilePicker(JSONObject state) {
        // optString gives "" when userId is missing.
        final String userId = state.optString("userId");
        JSONArray profiles = state.optJSONArray("profiles");
        // A missing profiles array gives empty arrays, so the dialog shows no items.
        final String[] ids = new String[profiles == null ? 0 : profiles.length()];
        final String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            JSONObject profile = profiles == null ? null : profiles.optJSONObject(i);
            ids[i] = profile == null ? "" : profile.optString("id");
            String name = profile == null ? "" : profile.optString("name");
            // An unnamed entry is labelled by its 1-based position; for example,
            // [{"id":"a","name":""}] gives "Profile 1". ids and names share indexes.
            names[i] = name.isEmpty() ? "Profile " + (i + 1) : name;
        }
        statusText.setText("Pick the profile you choose in the Paramount+ app.");
        new AlertDialog.Builder(this)
                .setTitle("Which Paramount+ profile do you watch as?")
                .setItems(names, new ProfilePickListener(this, userId, ids, names))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public final void requestProfileState(final int requestGeneration, final long deadline) {
        // Returns without evaluating anything when the generation is stale, there is no URL, or
        // the page is on another origin.
        if (requestGeneration != generation || webView.getUrl() == null ||
                !isParamountUrl(Uri.parse(webView.getUrl()))) return;
        // The deadline goes unchanged to the callback.
        webView.evaluateJavascript("JSON.stringify(window.__ourtvParamount||null)",
                new ProfileReadyCallback(this, requestGeneration, deadline));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f().a(this, new BackPressHandler(this, 4));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        statusText = new TextView(this);
        statusText.setPadding(24, 16, 24, 8);
        statusText.setText("Sign in to Paramount+ below, then tap Choose profile. OurTv keeps only which profile you picked.");
        root.addView(statusText);

        Button profileButton = new Button(this);
        profileButton.setText("Choose profile");
        profileButton.setAllCaps(false);
        profileButton.setOnClickListener(new ViewActionListener(3, this));
        root.addView(profileButton);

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
        webView.setWebViewClient(new ConnectWebViewClient(this, 3));
        root.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl("https://www.paramountplus.com/account/signin/");
    }

    @Override
    public final void onDestroy() {
        // Raised before the WebView is destroyed, so requestProfileState drops any request begun
        // earlier.
        generation++;
        handler.removeCallbacksAndMessages(null);
        webView.destroy();
        super.onDestroy();
    }
}
