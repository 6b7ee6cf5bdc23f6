/*
 * Shows an in-app sign-in page for one supported streaming service. onCreate checks the requested
 * service from the launch intent, builds a label, a Done button and a WebView, sets up the
 * WebView's settings and cookies, then loads that service's start page. The Done button's listener
 * and the WebView client both receive this activity and the service key. The public webView field
 * stays set for the activity's life so onDestroy can release it. hasServiceSession is a static
 * dispatcher that passes its cookie, origin and depth arguments to a per-service helper.
 */
package com.normerel.app;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.BackPressHandler;

import app.playback2.AmazonLinks;
import app.playback2.AppleTvPlayback;
import app.playback2.ConnectClickListener;
import app.playback2.CrunchyrollHelper;
import app.playback2.DisneyLinks;
import app.playback2.PeacockLinks;
import app.playback2.ProviderUrlValidator;
import app.playback2.WatchSessionUtils;
import app.playback2.WebAssetClient;
import app.playback2.WebViewUserAgent;

import java.util.Set;

public final class ProviderConnectActivity extends ComponentActivity {
  public WebView webView;

  /**
   * Maps a service key to its helper and returns that helper's answer. Any key outside the seven
   * listed returns false, and a null key throws NullPointerException because switching on a String
   * dereferences it.
   */
  public static boolean hasServiceSession(String service, String cookies, String originHeader, int depth) {
    switch (service) {
      case "prime": return AmazonLinks.isAmazonHttps(cookies, originHeader, depth);
      case "hbomax": return WatchSessionUtils.isHboHost(cookies, originHeader, depth);
      case "peacock": return PeacockLinks.isSecurePeacockHost(cookies, originHeader, depth);
      case "appletv": return AppleTvPlayback.isAppleHost(cookies, originHeader, depth);
      case "disney": return DisneyLinks.isDisneyHost(cookies, originHeader, depth);
      case "crunchyroll": return CrunchyrollHelper.isCrunchyrollSecureHost(cookies, originHeader, depth);
      case "plex": return ProviderUrlValidator.isProviderHost("plex", cookies, originHeader, depth);
      default: return false;
    }
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String requestedService = getIntent().getStringExtra("service");
    // Unknown or missing services end the activity. Null is turned into an empty string first
    // because sets from Set.of throw on contains(null). For example, an extra of "netflix" becomes
    // "" and the activity finishes.
    String service = Set.of("prime", "hbomax", "peacock", "appletv", "disney", "crunchyroll", "plex").contains(requestedService == null ? "" : requestedService) ? requestedService : "";
    if (service.isEmpty()) { finish(); return; }
    // These four services get a Chrome user agent and load their page with extra request headers;
    // the other three keep the WebView defaults.
    boolean browserLogin = Set.of("hbomax", "disney", "crunchyroll", "plex").contains(service);
    String name = switch (service) {
      case "prime" -> "Prime Video";
      case "hbomax" -> "HBO Max";
      case "peacock" -> "Peacock";
      case "disney" -> "Disney+";
      case "crunchyroll" -> "Crunchyroll";
      case "plex" -> "Plex";
      // Only "appletv" reaches this arm, because the service was already limited to the seven
      // keys.
      default -> "Apple TV";
    };
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setFitsSystemWindows(true);
    TextView label = new TextView(this);
    label.setPadding(24, 16, 24, 8);
    label.setText("Sign in to " + name + " below and choose the profile you use in its app, then tap Done.");
    layout.addView(label);
    Button done = new Button(this);
    done.setText("Done");
    layout.addView(done);
    done.setOnClickListener(new ConnectClickListener(this, service, label, name, 1));
    webView = new WebView(this);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    if (browserLogin) WebViewUserAgent.applyChromeUserAgent(settings);
    CookieManager.getInstance().setAcceptCookie(true);
    // Cookies set by the provider's own pages are kept for sign-in, while third-party cookies are
    // refused for this WebView.
    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
    webView.setWebViewClient(new WebAssetClient(this, service, 1));
    // A height of 0 with weight 1 makes the WebView fill whatever space the label and button
    // leave.
    layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    setContentView(layout);
    f().a(this, new BackPressHandler(this, 5));
    if (browserLogin) webView.loadUrl(switch (service) { case "disney" -> "https://www.disneyplus.com/home"; case "hbomax" -> "https://play.hbomax.com/"; case "peacock" -> "https://www.peacocktv.com/watch/home"; case "crunchyroll" -> "https://www.crunchyroll.com/"; case "plex" -> "https://watch.plex.tv/"; case "prime" -> "https://www.amazon.com/gp/video/mystuff"; default -> "https://tv.apple.com/us"; }, WebViewUserAgent.requestedWithHeaders);
    else webView.loadUrl(switch (service) { case "prime" -> "https://www.amazon.com/gp/video/mystuff"; case "hbomax" -> "https://play.hbomax.com/"; case "peacock" -> "https://www.peacocktv.com/watch/home"; case "crunchyroll" -> "https://www.crunchyroll.com/"; case "plex" -> "https://watch.plex.tv/"; case "disney" -> "https://www.disneyplus.com/home"; default -> "https://tv.apple.com/us"; });
  }

  /**
   * The WebView is destroyed before the superclass teardown, and only if onCreate got far enough
   * to create it; an early finish leaves it null.
   */
  @Override public final void onDestroy() { if (webView != null) webView.destroy(); super.onDestroy(); }
}
