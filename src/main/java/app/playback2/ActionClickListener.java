/*
 * Click handler whose kind picks the action. Kind 0 reads an IPv4 address typed into an EditText
 * and passes it to a ConnectionSaveCallback. Any other kind runs a posted action, then sends the
 * main activity's web view to the download route.
 */
package app.playback2;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import app.media.MediaLinkUtils;

import com.normerel.app.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
  public final int kind;
  public final Object first;
  public final Object second;

  public ActionClickListener(Object first, int kind, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void onClick(View view) {
    switch(kind) {
      default:
        ((androidx.activity.PostedAction) first).run();
        WebView webView = ((MainActivity) this.second).webView;
        if (webView != null) {
          webView.evaluateJavascript("location.hash='#/download'", null);
        }
        return;

      case 0:
        EditText editText = (EditText) first;
        ConnectionSaveCallback connectionSaveCallback = (ConnectionSaveCallback) this.second;
        String ip = editText.getText().toString().trim();
        // Only addresses accepted by isPrivateIpv4 reach the callback. Otherwise the field shows
        // an error and nothing is saved. The callback always gets null as its second argument
        // here.
        if (!MediaLinkUtils.isPrivateIpv4(ip)) {
          editText.setError("Enter a local IPv4 address.");
          return;
        }
        connectionSaveCallback.accept(ip, null);
    }
  }
}
