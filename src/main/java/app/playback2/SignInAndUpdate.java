/*
 * Serves two page requests, picked by kind; a method called on an instance of the other kind
 * returns without doing anything. Sign-in runs the credential lookup on the calling thread and
 * then the token exchange on the instance's executor. An update streams the download into a
 * PackageInstaller session on that executor and commits it with a broadcast PendingIntent;
 * UpdateReceiver then finds this instance through the static updating field and calls installed.
 * Every state goes to the page through report, which switches to the UI thread.
 */
package app.playback2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.support.v4.media.session.s_2;

import androidx.credentials.CredentialManager;

import app.cast2.CastHelper;
import app.catalog.lookup.ObjectWrapper;
import app.playback2.DispatchTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Kind 8 is the Google sign-in of the OurTv account: the Credential Manager gives a Google ID
 * token, which DispatchTask kind 4 exchanges for the account. Kind 7 is the app update the page
 * asks for: it downloads the package and hands it to the system installer, telling the page each
 * state (downloading, installing, installed, error) through its sink.
 */
public final class SignInAndUpdate {
    /** The kind 7 whose session was committed last; UpdateReceiver hands it the installer's answer. */
    public static SignInAndUpdate updating;
    public final Activity activity;
    public final int kind;
    public final Object target;
    /**
     * Each instance has its own single thread, so its network work stays off the UI thread and its
     * requests run one after another.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SignInAndUpdate(Activity activity, int kind, Object target) {
        this.activity = activity;
        this.kind = kind;
        this.target = target;
    }

    /** The page's sign-in request; its answer is an ourtv-account event with the same id. */
    public void request(String requestId, String apiKey) {
        // Ids outside 1 to 80 letters, digits or hyphens are dropped with no answer, e.g. req-1
        // passes and "a b" does not.
        if (this.kind != 8 || !requestId.matches("[A-Za-z0-9-]{1,80}")) {
            return;
        }
        // The holder, tagged 8, carries the page's sink, so both the early error and the
        // exchange's answer reach the same target.
        ObjectWrapper holder = new ObjectWrapper(8);
        holder.target = this.target;
        String idToken;
        try {
            // Any failure to get a token is answered at once as an error, and no exchange runs.
            idToken = CredentialManager.getGoogleIdToken(this.activity, CastHelper.createSignInBundle());
        } catch (Exception noAccount) {
            holder.sendError(requestId, "Google sign-in was not accepted.");
            return;
        }
        // The session carries the holder in its j field and goes to DispatchTask kind 4 together
        // with the token.
        s_2 session = new s_2(this.activity, null, null, 8);
        session.j = holder;
        this.executor.execute(new DispatchTask(session, requestId, apiKey, idToken, 4));
    }

    /** Kind 7: downloads the https package at url and commits it to a PackageInstaller session. */
    public void update(String url) {
        if (this.kind != 7) {
            return;
        }
        // Any other scheme is refused with an error report, and nothing is downloaded.
        if (!url.startsWith("https://")) {
            report("error", "Only an https package is installed.");
            return;
        }
        this.executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 is thrown and ends as an error report in the catch
                // below.
                if (connection.getResponseCode() != 200) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                long length = connection.getContentLengthLong();
                // percent holds the last whole percentage reported. When the length is unknown it
                // is null, downloading is reported once with a null detail, and openWrite gets -1
                // as an unknown size.
                String percent = length > 0 ? "0" : null;
                report("downloading", percent);
                PackageInstaller installer = this.activity.getPackageManager().getPackageInstaller();
                int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                    try (InputStream in = connection.getInputStream(); OutputStream out = session.openWrite("update.apk", 0, length)) {
                        byte[] buffer = new byte[65536];
                        long done = 0;
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Reports only when the whole percentage changes, e.g. 65,536 of
                            // 1,000,000 bytes gives 6, so there are at most 101 reports.
                            if (length > 0 && !String.valueOf(done * 100 / length).equals(percent)) {
                                report("downloading", percent = String.valueOf(done * 100 / length));
                            }
                        }
                        // fsync runs before the stream closes, so the written bytes are on disk
                        // before the commit.
                        session.fsync(out);
                    }
                    // Set before commit so that UpdateReceiver finds this instance when the answer
                    // arrives; a later update replaces it.
                    updating = this;
                    Intent answer = new Intent(this.activity, com.normerel.app.UpdateReceiver.class);
                    // The session id is the request code, so each session gets its own
                    // PendingIntent; FLAG_MUTABLE lets the installer add its status extras.
                    session.commit(PendingIntent.getBroadcast(this.activity, sessionId, answer,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
                }
                // installing only means the session was committed; the outcome comes later through
                // installed.
                report("installing", null);
            } catch (Exception failed) {
                // Failures at any step, download or session, report error with the exception's
                // text.
                report("error", String.valueOf(failed));
            }
        });
    }

    /** Kind 7: the system installer's answer to the committed session. */
    public void installed(Intent answer) {
        int status = answer.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The system asks the user to confirm the install; its answer comes after that.
            this.activity.startActivity((Intent) answer.getParcelableExtra(Intent.EXTRA_INTENT));
            return;
        }
        // A missing status is read as failure, so anything other than success reports error with
        // the installer's message.
        report(status == PackageInstaller.STATUS_SUCCESS ? "installed" : "error", answer.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
    }

    private void report(String state, String detail) {
        // The sink is called on the UI thread with (state, detail), so target must be a BiConsumer
        // for kind 7.
        this.activity.runOnUiThread(() -> ((BiConsumer) this.target).accept(state, detail));
    }
}
