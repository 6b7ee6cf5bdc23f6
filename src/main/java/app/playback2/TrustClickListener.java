/*
 * Handles the confirming button of a trust prompt in three steps: it runs the payload check,
 * stores a trust flag under the given key, and only then opens the request. An exception from any
 * step skips the remaining steps and shows the expiry message instead.
 */
package app.playback2;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.media.MediaLinkUtils;

import com.normerel.app.TvCastReceiverActivity;

import org.json.JSONObject;

/** Checks the request, marks the sender as trusted and opens the requested channel. */
public final class TrustClickListener implements DialogInterface.OnClickListener {
    public final TvCastReceiverActivity receiver;
    public final String sourceId;
    public final SharedPreferences prefs;
    public final String trustKey;
    public final JSONObject request;

    public TrustClickListener(TvCastReceiverActivity receiver, String sourceId,
            SharedPreferences prefs, String trustKey, JSONObject request) {
        this.receiver = receiver;
        this.sourceId = sourceId;
        this.prefs = prefs;
        this.trustKey = trustKey;
        this.request = request;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        try {
            // Takes the current time and the sender id; if it throws, nothing is stored and the
            // request is not opened.
            MediaLinkUtils.verifySignedPayload(System.currentTimeMillis(), sourceId);
            // commit writes synchronously and reports failure, so the request never opens unless
            // the trust flag was saved.
            if (!prefs.edit().putBoolean("trusted:" + trustKey, true).commit()) {
                throw new IllegalStateException();
            }
            receiver.openRequest(request);
        } catch (Exception e) {
            // One message covers every failure, whether the check, the save or opening the request
            // failed.
            receiver.statusView.setText("Request expired or could not be saved. Send the channel again from your phone or PC.");
        }
    }
}
