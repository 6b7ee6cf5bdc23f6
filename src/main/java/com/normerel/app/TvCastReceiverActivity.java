/*
 * Receives signed play requests on a TV. handleIntent reads the DIAL parameter from each launch or
 * new intent, verifies it and confirms the device is a TV. A request from a paired sender key
 * opens at once; otherwise the user is asked to compare a key hash and pair. openRequest enforces
 * expiry and single use through a list of seen ids, kept in the same preferences file as the trust
 * flags, then swaps the root layout for a loading overlay and posts a delayed task.
 */
package com.normerel.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.PostedTask;

import app.media.MediaLinkUtils;
import app.playback2.LoadingOverlay;
import app.playback2.ResetDialogListener;
import app.playback2.TrustClickListener;
import app.playback2.ViewActionListener;

public final class TvCastReceiverActivity extends android.app.Activity {
  public final Handler handler = new Handler(Looper.getMainLooper());
  public LinearLayout rootLayout;
  public LoadingOverlay castSession;
  public TextView statusView;
  public AlertDialog pairDialog;

  /**
   * Any unlisted service, such as plex, shows as "OurTv".
   */
  public static String serviceDisplayName(String service) {
    switch (service) {
      case "hbomax": return "HBO Max";
      case "disney": return "Disney+";
      case "paramount": return "Paramount+";
      case "pluto": return "Pluto TV";
      case "tubi": return "Tubi";
      case "hulu": return "Hulu";
      case "prime": return "Prime Video";
      default: return "OurTv";
    }
  }

  /**
   * Cancels every pending handler task, including a delayed open, and returns to the root layout
   * only when an overlay is showing.
   */
  public final void clearCastView() {
    handler.removeCallbacksAndMessages(null);
    if (castSession != null) { castSession = null; setContentView(rootLayout); }
  }

  /**
   * Any failure, from a missing JSON field to an expired or reused id, lands in the catch, which
   * restores the root view and shows a retry message.
   */
  public final void openRequest(org.json.JSONObject payload) {
    try {
      long now = System.currentTimeMillis();
      if (now >= payload.getLong("expires")) throw new IllegalArgumentException();
      SharedPreferences prefs = getSharedPreferences("tv-cast-receiver", MODE_PRIVATE);
      org.json.JSONArray old = new org.json.JSONArray(prefs.getString("seen", "[]"));
      String id = payload.getString("id");
      org.json.JSONArray kept = new org.json.JSONArray();
      for (int i = 0; i < old.length(); i++) {
        org.json.JSONObject item = old.getJSONObject(i);
        // Expired entries are pruned during the scan, so the stored list holds only ids that could
        // still be replayed.
        if (item.getLong("expires") <= now) continue;
        if (id.equals(item.getString("id"))) throw new IllegalArgumentException();
        kept.put(item);
      }
      // At most 128 unexpired ids are kept, so a 129th live request is refused even if its id is
      // new.
      if (kept.length() >= 128) throw new IllegalArgumentException();
      kept.put(new org.json.JSONObject().put("id", id).put("expires", payload.getLong("expires")));
      // Persist the single-use id before opening the request so it cannot be replayed.
      if (!prefs.edit().putString("seen", kept.toString()).commit()) throw new IllegalStateException();
      // The id is stored first, so a failure after this point still marks it used and the same
      // payload is rejected on retry.
      String service = payload.getString("service");
      MediaLinkUtils.resolveContentId(service, payload.getString("url"));
      castSession = new LoadingOverlay(this, serviceDisplayName(service), payload.getString("title"));
      castSession.setStatus("Opening " + serviceDisplayName(service) + "…");
      castSession.setSubtitle("tubi".equals(service) || "pluto".equals(service) ? serviceDisplayName(service) + " may play ads first."
          : "disney".equals(service) ? "Use the same Disney+ profile on both devices."
          : "prime".equals(service) ? null : "Use the same streaming profile on both devices.");
      setContentView(castSession.root);
      // Pluto requests run the posted task at once. All others wait 1500 ms with the overlay
      // showing, and clearCastView cancels that wait.
      handler.postDelayed(new PostedTask(this, 16, payload), "pluto".equals(service) ? 0 : 1500);
    } catch (Exception error) {
      clearCastView();
      statusView.setText("The TV could not open this request. It may be expired or already used. Send the channel again from your phone or PC.");
    }
  }

  public final void handleIntent(Intent intent) {
    if (pairDialog != null) { pairDialog.dismiss(); pairDialog = null; }
    clearCastView();
    String dialParam = intent.getStringExtra("com.amazon.extra.DIAL_PARAM");
    // Removing the extra means that handling this same Intent object again shows the idle message
    // instead of reprocessing the request.
    intent.removeExtra("com.amazon.extra.DIAL_PARAM");
    if (dialParam == null) { statusView.setText("OurTv · Ready to receive\n\nChoose this Fire TV from OurTv on your phone or PC. Sign in to each streaming app directly on the TV."); return; }
    try {
      // Signature and time checks happen here. Any exception, including the non-TV check below,
      // shows the invalid-request message.
      org.json.JSONObject payload = MediaLinkUtils.verifySignedPayload(System.currentTimeMillis(), dialParam);
      android.app.UiModeManager ui = (android.app.UiModeManager) getSystemService(UI_MODE_SERVICE);
      // Any one of these counts as a TV: television UI mode, the Fire TV feature or the leanback
      // feature.
      boolean tv = (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
          || getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
      if (!tv) throw new IllegalArgumentException();
      String senderKey = payload.getString("senderKey"), keyHash = MediaLinkUtils.computeKeyHash(senderKey);
      SharedPreferences trusted = getSharedPreferences("tv-cast-receiver", MODE_PRIVATE);
      // A sender key already marked trusted skips pairing, and the key hash is then never shown.
      if (trusted.getBoolean("trusted:" + senderKey, false)) { openRequest(payload); return; }
      statusView.setText("OurTv · Pair a device\n\nCheck that your phone or PC shows " + keyHash + ".");
      pairDialog = new AlertDialog.Builder(this).setTitle("Allow this device to play on your TV?")
          .setMessage("Compare this code with OurTv on your phone or PC:\n\n" + keyHash + "\n\nOnly approve if they match. Future channels from that device open automatically. Hulu may need Reload on its first launch.")
          .setNegativeButton("Cancel", new ResetDialogListener(this, 0))
          .setPositiveButton("Pair and play", new TrustClickListener(this, dialParam, trusted, senderKey, payload))
          .show();
    } catch (Exception error) { statusView.setText("This TV request is invalid or expired. Send the channel again from your phone or PC."); }
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    rootLayout = new LinearLayout(this); rootLayout.setOrientation(LinearLayout.VERTICAL); rootLayout.setPadding(64, 48, 64, 48);
    statusView = new TextView(this); statusView.setTextSize(24); rootLayout.addView(statusView);
    Button forget = new Button(this); forget.setText("Forget paired phones"); rootLayout.addView(forget);
    forget.setOnClickListener(new ViewActionListener(5, this));
    // The root view and statusView must exist before handleIntent, because both request paths
    // write to statusView.
    setContentView(rootLayout); handleIntent(getIntent());
  }

  /**
   * setIntent keeps getIntent pointing at the latest request before it is handled.
   */
  @Override public final void onNewIntent(Intent intent) { super.onNewIntent(intent); setIntent(intent); handleIntent(intent); }
  /**
   * Pending tasks are removed and the dialog is dismissed so that neither outlives the activity.
   */
  @Override public final void onDestroy() { handler.removeCallbacksAndMessages(null); if (pairDialog != null) pairDialog.dismiss(); super.onDestroy(); }
}
