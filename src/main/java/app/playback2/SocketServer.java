/*
 * Runs each verified command through handleCommand on a worker thread. It refuses replayed ids,
 * lets pair through from unknown senders, and requires the media-trusted flag for every other op.
 * It then checks the session id and hands the op to TaskRunner on the UI thread, waiting on a
 * latch for the result. Pairing shows a prompt through DispatchTask kind 5; pairingKey marks the
 * one open prompt until confirm, cancel, onDismissed or flush clears it. close stops everything
 * and must be called when the receiver is torn down.
 */
package app.playback2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.normerel.app.MainActivity;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocket;

import org.json.JSONObject;

import app.media.MediaLinkUtils;

/**
 * The TV's media receiver: accepts signed commands from paired phones over TLS (SocketAcceptTask
 * and androidx.activity.PostedTask kind 14), asks the viewer to pair an unknown sender, and runs the
 * commands on the player through the handler on the UI thread.
 */
public final class SocketServer {
    public final MainActivity context;
    public final Activity activity;
    public final PlayerBridge handler;
    /**
     * Up to four commands are handled at once, which is why seenIds and the session state are
     * locked.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    public final LinkedHashMap requestCounts = new LinkedHashMap();
    // Request ids already run, each kept until its own expiry, so a command cannot be replayed.
    public final LinkedHashMap seenIds = new LinkedHashMap();
    // Sender keys approved in this run, each with the id of the pair request that was approved.
    public final LinkedHashMap cache = new LinkedHashMap();
    /**
     * Holds the approved senders as media-trusted:<key> booleans that outlast the run.
     */
    public final SharedPreferences prefs;
    public volatile SSLServerSocket serverSocket;
    public volatile boolean stopped;
    public Dialog dialog;
    // The sender key whose pairing prompt is open.
    public String pairingKey;
    /**
     * Empty until the first load; each load replaces it, and later commands that quote a session
     * must match it.
     */
    public String sessionId = "";

    public SocketServer(MainActivity activity, PlayerBridge handler) {
        this.context = activity;
        this.activity = activity;
        this.handler = handler;
        this.prefs = activity.getSharedPreferences("tv-cast-receiver", Context.MODE_PRIVATE);
    }

    /** Runs one verified command and returns the value the sender receives. */
    public JSONObject handleCommand(JSONObject command, long now) throws Exception {
        String op = command.getString("op");
        String senderKey = command.getString("senderKey");
        String id = command.getString("id");
        synchronized (this.seenIds) {
            // Expired ids, judged by EntryExpiryFilter against now, are dropped first, so the cap
            // of 1024 counts only live ids.
            this.seenIds.entrySet().removeIf(new EntryExpiryFilter(now, 1));
            // A repeated id is refused, and so is any new id while 1024 live ids are held, until
            // some expire.
            if (this.seenIds.containsKey(id) || this.seenIds.size() >= 1024) {
                throw new IllegalArgumentException("STALE_SESSION");
            }
            // The id is stored before the pairing and trust checks, so even a command that is then
            // refused uses it up.
            this.seenIds.put(id, command.getLong("expires"));
        }
        // pair is the only op an untrusted sender can run.
        if (op.equals("pair")) {
            return pair(senderKey, id);
        }
        if (!this.prefs.getBoolean("media-trusted:" + senderKey, false)) {
            throw new IllegalArgumentException("PAIRING_REQUIRED");
        }
        String session = command.optString("sessionId", "");
        synchronized (this) {
            // A load starts a new session. Other ops, except status, must quote the current
            // session when they quote one at all; ops without a sessionId skip the check.
            if (op.equals("load")) {
                this.sessionId = java.util.UUID.randomUUID().toString();
            } else if (!session.isEmpty() && !op.equals("status") && !session.equals(this.sessionId)) {
                throw new IllegalArgumentException("STALE_SESSION");
            }
        }
        // These one-element arrays carry the UI thread's result or exception back to this worker
        // thread, and the latch signals that the task has ended.
        JSONObject[] output = {null};
        Exception[] thrown = {null};
        CountDownLatch latch = new CountDownLatch(1);
        // load hands over its nested request object; every other op hands over the whole command.
        JSONObject args = op.equals("load") ? command.getJSONObject("request") : command;
        this.activity.runOnUiThread(new TaskRunner(this, output, op, args, thrown, latch));
        // After 10 seconds the sender gets RECEIVER_BUSY, although the task may still run later on
        // the UI thread.
        if (!latch.await(10L, TimeUnit.SECONDS)) {
            throw new IllegalArgumentException("RECEIVER_BUSY");
        }
        if (thrown[0] != null) {
            throw thrown[0];
        }
        // When nothing was thrown, TaskRunner must have filled output[0]; the reply adds the
        // session id as read at this moment.
        return output[0].put("sessionId", this.sessionId);
    }

    /**
     * Shows the pairing prompt and answers at once, within the sender's read; the sender's
     * commands are served once the viewer allows.
     */
    private JSONObject pair(String senderKey, String id) throws Exception {
        // A sender that is already trusted gets paired true and no prompt.
        boolean trusted = this.prefs.getBoolean("media-trusted:" + senderKey, false);
        if (!trusted) {
            synchronized (this) {
                // Only one prompt can be open; a second sender gets PAIRING_BUSY until the first
                // prompt is cleared.
                if (this.pairingKey != null) {
                    throw new IllegalArgumentException("PAIRING_BUSY");
                }
                this.pairingKey = senderKey;
            }
            // The code shown with the prompt is derived from the sender key, and the prompt is
            // built on the UI thread.
            String code = MediaLinkUtils.computeKeyHash(senderKey);
            this.activity.runOnUiThread(new DispatchTask(this, code, senderKey, id, 5));
        }
        // An untrusted sender gets paired false right away and must try again after the viewer
        // allows.
        return new JSONObject().put("paired", trusted).put("name", HelperUtils.getDeviceName(this.context));
    }

    /** The prompt's Cancel button. */
    public synchronized void confirm() {
        // Clearing pairingKey lets the next pair request open a prompt; the dialog itself is not
        // dismissed here.
        this.dialog = null;
        this.pairingKey = null;
    }

    /** The prompt was dismissed by back or outside touch. */
    public synchronized void cancel() {
        confirm();
    }

    /** The prompt was withdrawn after its time ran out. */
    public synchronized void onDismissed() {
        confirm();
    }

    /** The viewer allowed: the prompt is closed. */
    public synchronized void flush() {
        this.dialog = null;
        this.pairingKey = null;
    }

    public void close() {
        // stopped is set first; notifyAll wakes any thread waiting on this object, closing the
        // socket ends a blocked accept, and shutdownNow interrupts the workers.
        this.stopped = true;
        synchronized (this) {
            notifyAll();
            if (this.dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        }
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (Exception ignored) {
        }
        this.executor.shutdownNow();
    }
}
