/*
 * Supplies the back-button behaviour for several activities through one OnBackPressedCallback,
 * where kind picks the activity class to cast to. super(true) creates the callback enabled, so it
 * takes every back press while it is registered. Kinds 2, 4 and 5 share goBackOrFinish: they step
 * back in the activity's WebView history when possible and otherwise close the activity. Kind 3
 * runs through a chain of cases and stops at the first that applies.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import app.playback2.ScriptResultCallback;

import com.normerel.app.DisneyHandoffActivity;
import com.normerel.app.HuluConnectActivity;
import com.normerel.app.MainActivity;
import com.normerel.app.ParamountConnectActivity;
import com.normerel.app.ProviderConnectActivity;
import com.normerel.app.WebPlayerActivity;

/**
 * What back does in each activity: 1 ends the Disney+ handoff without a result, 2, 4 and 5 step
 * back in the sign-in page or close it, 3 closes the player or asks the page, 6 returns to the guide.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final ComponentActivity activity;
    public final int kind;

    public BackPressHandler(ComponentActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        switch (this.kind) {
            case 1: {
                DisneyHandoffActivity handoff = (DisneyHandoffActivity) this.activity;
                // The -1 is stored before finishWithResult runs, so that call sees it rather than
                // any earlier count.
                handoff.watchedSeconds = -1;
                handoff.finishWithResult();
                return;
            }
            case 2:
                goBackOrFinish(this.activity, ((HuluConnectActivity) this.activity).webView);
                return;
            case 3: {
                MainActivity main = (MainActivity) this.activity;
                // Order matters: an open player closes first, then a full-screen custom view is
                // hidden, and only after that does the page get the back press.
                if (main.player != null) {
                    main.closePlayer(true);
                    return;
                }
                // Both the view and its callback must be set, because hiding goes through the
                // callback.
                if (main.customView != null && main.customViewCallback != null) {
                    main.customViewCallback.onCustomViewHidden();
                    return;
                }
                // With no web view there is no page to ask, so back closes the activity.
                if (main.webView == null) {
                    main.finish();
                    return;
                }
                // The page answers true when it handled back itself; otherwise the web view goes
                // back or the activity closes (ScriptResultCallback kind 0).
                main.mirrorEnabled = true;
                // The script dispatches a cancelable ourtv-back event. dispatchEvent returns false
                // when a listener called preventDefault, so the negation gives true exactly when
                // the page took the back press. The URL at the moment of the press goes along with
                // the callback.
                main.webView.evaluateJavascript("!dispatchEvent(new CustomEvent('ourtv-back',{cancelable:true}))",
                        new ScriptResultCallback(main, main.webView.getUrl(), 0));
                return;
            }
            case 4:
                goBackOrFinish(this.activity, ((ParamountConnectActivity) this.activity).webView);
                return;
            case 5:
                goBackOrFinish(this.activity, ((ProviderConnectActivity) this.activity).webView);
                return;
            // Every kind not listed above lands here, not only 6, and casts to WebPlayerActivity.
            default:
                ((WebPlayerActivity) this.activity).backToGuide();
        }
    }

    private static void goBackOrFinish(Activity activity, WebView webView) {
        // A null web view, or one with no history, closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
