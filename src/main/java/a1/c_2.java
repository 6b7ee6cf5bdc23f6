package a1;

import android.app.Activity;
import android.support.v4.media.session.s_2;

import androidx.credentials.CredentialManager;

import app.cast2.CastHelper;
import app.catalog.lookup.ObjectWrapper;
import app.playback2.DispatchTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Kind 8 is the Google sign-in of the OurTv account: the Credential Manager gives a Google ID
 * token, which DispatchTask kind 4 exchanges for the account. Kind 7 carries the app-update
 * status to the page; nothing in the app starts an update.
 */
public final class c_2 {
    public final Activity activity;
    public final int kind;
    public final Object target;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public c_2(Activity activity, int kind, Object target) {
        this.activity = activity;
        this.kind = kind;
        this.target = target;
    }

    /** The page's sign-in request; its answer is an ourtv-account event with the same id. */
    public void request(String requestId, String apiKey) {
        if (this.kind != 8 || !requestId.matches("[A-Za-z0-9-]{1,80}")) {
            return;
        }
        ObjectWrapper holder = new ObjectWrapper(8);
        holder.target = this.target;
        String idToken;
        try {
            idToken = CredentialManager.getGoogleIdToken(this.activity, CastHelper.createSignInBundle());
        } catch (Exception noAccount) {
            holder.sendError(requestId, "Google sign-in was not accepted.");
            return;
        }
        s_2 session = new s_2(this.activity, null, null, 8);
        session.j = holder;
        this.executor.execute(new DispatchTask(session, requestId, apiKey, idToken, 4));
    }
}
