/*
 * Keeps the state for talking to one cast receiver on the local network: its host, pairing pin,
 * device name and receiver id, with the active target kept in a private preferences file. Its
 * static helpers build expiring request objects, sign them with a version, map failures to fixed
 * error codes and send a raw HTTP wake request. Commands run through a single-thread executor, and
 * results are passed back to the activity's UI thread.
 */
package app.playback2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import app.cast2.CastHelper;
import app.media.MediaLinkUtils;
import com.normerel.app.MainActivity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class CastSessionManager {
    private static final int CONNECT_MS = 2000;
    /**
     * Volatile because the executor thread and the UI thread both read and set it; `cancelled`
     * works the same way.
     */
    public volatile boolean busy;
    private static final String NAME_PREFIX = "name:";
    public static final String FLAG_ACTIVE = "active";
    public static final String KEY_HOST = "host";
    public final SharedPreferences prefs;
    public AlertDialog dialog;
    public boolean closed;
    public final ExecutorService executor;
    public final MainActivity activity;
    public String deviceName;
    public String host;
    public String pin;
    public boolean pairing;
    public volatile boolean cancelled;
    public String receiverId;

    public CastSessionManager(MainActivity mainActivity) {
        // One worker thread, so work submitted here runs one job at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        this.host = "";
        this.pin = "";
        this.deviceName = "";
        this.receiverId = "";
        this.activity = mainActivity;
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("media-cast-target", Context.MODE_PRIVATE);
        this.prefs = sharedPreferences;
        // A saved target is restored only while the active flag is set, its host is a private IPv4
        // address and a pin is stored under "pin:" plus that host. Otherwise host and pin stay
        // empty.
        if (sharedPreferences.getBoolean(FLAG_ACTIVE, false)) {
            String savedHost = sharedPreferences.getString(KEY_HOST, "");
            String savedPin = sharedPreferences.getString("pin:" + savedHost, "");
            if (MediaLinkUtils.isPrivateIpv4(savedHost) && !savedPin.isEmpty()) {
                this.host = savedHost;
                this.pin = savedPin;
            }
        }
    }

    public static JSONObject withVersion(JSONObject payload) {
        try {
            // Signs the payload with the app's key pair and then adds version 2. Any checked
            // exception passes through unchanged via `sneakyRethrow`.
            return MediaLinkUtils.signPayload(payload, TvCastHelper.getOrCreateKeyPair()).put("version", 2);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    public static String errorCode(Exception error) {
        // A RECEIVER_CHANGED message anywhere in the cause chain wins over the top-level message.
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if ("RECEIVER_CHANGED".equals(cause.getMessage())) {
                return "RECEIVER_CHANGED";
            }
        }
        String message = error.getMessage();
        // Other known codes count only as the top-level message. A null or unknown message, such
        // as "timeout", becomes RECEIVER_UNAVAILABLE.
        if (message != null && Set.of("CANCELED", "INVALID_DEVICE", "RECEIVER_CHANGED", "PAIRING_REQUIRED", "PAIRING_TIMEOUT", "RECEIVER_BUSY", "STALE_SESSION", "INVALID_MEDIA").contains(message)) {
            return message;
        }
        return "RECEIVER_UNAVAILABLE";
    }

    public static JSONObject newRequest(String op) {
        try {
            // Each request gets a random id and expires 120,000 ms (two minutes) after it was
            // sent.
            return new JSONObject().put("op", op).put("id", UUID.randomUUID().toString()).put("sent", System.currentTimeMillis()).put("expires", System.currentTimeMillis() + 120000);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    public static void wakeReceiver(String address) {
        try {
            // Content-Length below is the UTF-8 byte count of this body, so the header must be
            // built from these same bytes.
            byte[] bytes = withVersion(newRequest("wake")).toString().getBytes(StandardCharsets.UTF_8);
            try (Socket socket = new Socket()) {
                // The connect times out after 2 s and reads after 3 s. Reading one response line
                // only waits for the reply, and every failure is ignored.
                socket.connect(new InetSocketAddress(address, 8009), CONNECT_MS);
                socket.setSoTimeout(3000);
                socket.getOutputStream().write(("POST /apps/NormeRel HTTP/1.1\r\nHost: " + address + ":8009\r\nOrigin: package:com.normerel.app\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                socket.getOutputStream().write(bytes);
                socket.getOutputStream().flush();
                CastHelper.readLine(socket.getInputStream());
            }
        } catch (Exception ignored) {
        }
    }

    public void dispatchOnUi(ResultCallback pairingCallback, JSONObject payload, String command) {
        this.activity.runOnUiThread(new DispatchTask(this, payload, command, pairingCallback));
    }

    public void clearActive() {
        // Clears only the flag, so the stored host and pin stay but are not restored by the next
        // constructor.
        this.prefs.edit().putBoolean(FLAG_ACTIVE, false).apply();
    }

    public String currentName() {
        return resolveDeviceName(this.host, TvCastHelper.castPrefs(this.activity).getString("host", ""), this.activity.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("name", ""));
    }

    // A non-blank saved name for the host wins; otherwise the cast name is used only for the same host.
    public String resolveDeviceName(String targetHost, String castHost, String castName) {
        Object saved = this.prefs.getAll().get(NAME_PREFIX + targetHost);
        if (saved instanceof String) {
            String savedName = (String) saved;
            if (!savedName.isBlank()) {
                return HelperUtils.sanitizeName(savedName);
            }
        }
        return HelperUtils.sanitizeName(!targetHost.equals(castHost) ? "" : castName);
    }

    /**
     * The unchecked cast to T lets a checked throwable be thrown without being declared. The
     * declared return type only lets callers write `throw`.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
