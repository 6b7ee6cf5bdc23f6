/*
 * Pairs the phone with a TV receiver on the local network and sends it signed play requests.
 * Receiver settings (host, enabled flag, name, per-host accepted flags) live in the private
 * tv-cast preferences, and the signing key is an EC key kept in AndroidKeyStore and created on
 * first use. A send checks the settings, signs a JSON payload, posts it over a bare HTTP/1.1
 * exchange on port 8009 and returns guidance text. Socket calls block, so callers belong off the
 * main thread.
 */
package app.playback2;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.media.MediaLinkUtils;
import com.normerel.app.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TvCastHelper {
    /**
     * Immutable set of five failure codes, each of which the methods below return or throw as a
     * message.
     */
    public static final Set ERROR_CODES = Set.of("TV_NOT_CHOSEN", "TV_UNSUPPORTED", "TV_UNREACHABLE", "TV_RECEIVER_UNAVAILABLE", "TV_DELIVERY_FAILED");

    public static String getPublicKeyToken() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        // The Base64 of the public key's X.509 encoding goes to computeKeyHash; the result is the
        // token the first-pairing hint shows for comparison on the TV.
        return MediaLinkUtils.computeKeyHash(Base64.getEncoder().encodeToString(getOrCreateKeyPair().getPublic().getEncoded()));
    }

    public static JSONObject castAndOpen(final MainActivity context, final String service, final String title, final String url, final long slotStart, final long slotEnd) throws JSONException {
        final String message;
        try {
            message = sendCastRequest(context, service, title, url, slotStart, slotEnd);
        }
        catch (final IllegalArgumentException error) {
            throw new IllegalArgumentException("TV_UNSUPPORTED");
        }
        catch (final Exception error) {
            throw new IllegalArgumentException("TV_DELIVERY_FAILED");
        }
        // targetSeconds carries slotStart unchanged, and castMessage is the guidance text built by
        // sendCastRequest.
        return new JSONObject().put("opened", true)
                .put("cast", true)
                .put("resumeAccepted", true)
                .put("targetSeconds", slotStart)
                .put("castMessage", message);
    }

    public static boolean isCastEnabled(final android.content.Context context) {
        // Needs both the enabled flag and a stored host that passes isPrivateIpv4; an unset host
        // reads as the empty string.
        return castPrefs(context).getBoolean("enabled", false) && MediaLinkUtils.isPrivateIpv4(context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", ""));
    }

    public static KeyPair getOrCreateKeyPair() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Generated once under a fixed alias and reused afterwards; the keystore stores the new
        // pair, so the generator's return value is not needed.
        if (!keyStore.containsAlias("normerel-cast-phone-v1")) {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
            // A P-256 key with SHA-256.
            generator.initialize(new KeyGenParameterSpec.Builder("normerel-cast-phone-v1", KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests("SHA-256")
                    .build());
            generator.generateKeyPair();
        }
        // The public key comes from the certificate the keystore holds for the alias, and the
        // private key is a keystore handle.
        return new KeyPair(keyStore.getCertificate("normerel-cast-phone-v1").getPublicKey(), (PrivateKey) keyStore.getKey("normerel-cast-phone-v1", null));
    }

    public static void checkReceiverAvailable(final android.content.Context context) throws IOException {
        if (!isCastEnabled(context)) throw new IOException("TV_RECEIVER_UNAVAILABLE");
        try {
            final String host = context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", "");
            if (sendHttpRequest(new byte[0], host, "GET") != 200) throw new IOException("TV_RECEIVER_UNAVAILABLE");
        } catch (SocketTimeoutException | ConnectException error) {
            throw new IOException("TV_UNREACHABLE");
        }
    }

    public static SharedPreferences castPrefs(final android.content.Context context) {
        return context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE);
    }

    public static String checkReceiverError(final MainActivity context) {
        try {
            checkReceiverAvailable(context);
            return null;
        } catch (IOException error) {
            // Every failure except TV_UNREACHABLE, including TV_INVALID_RESPONSE, collapses to
            // TV_RECEIVER_UNAVAILABLE; null means the probe got a 200.
            return "TV_UNREACHABLE".equals(error.getMessage()) ? "TV_UNREACHABLE" : "TV_RECEIVER_UNAVAILABLE";
        }
    }

    public static String castUnavailableReason(final MainActivity context, final String service, final JSONObject request) {
        // Checks run in order and the first failure wins; a request without a true cast flag needs
        // no receiver at all.
        if (!request.optBoolean("cast")) return null;
        if (isTvDevice(context)) return "TV_UNSUPPORTED";
        if (!request.has("slotStart")) return "TV_UNSUPPORTED";
        if (!MediaLinkUtils.isSupportedService(service)) return "TV_UNSUPPORTED";
        // null here means casting can proceed; TV_NOT_CHOSEN covers a cleared flag or a missing or
        // rejected host.
        return isCastEnabled(context) ? null : "TV_NOT_CHOSEN";
    }

    // Sends a minimal HTTP/1.1 request to the TV receiver and returns the response status code.
    public static int sendHttpRequest(final byte[] data, final String host, final String method) throws IOException {
        // Each call rechecks the host, so no connection opens to an address that fails
        // isPrivateIpv4.
        if (!MediaLinkUtils.isPrivateIpv4(host)) throw new IOException("Invalid TV address.");
        try (Socket socket = new Socket()) {
            // Connecting waits up to 4 s, and the 6 s read timeout then bounds each read of the
            // reply.
            socket.connect(new InetSocketAddress(host, 8009), 4000);
            socket.setSoTimeout(6000);
            final OutputStream output = socket.getOutputStream();
            // Content-Length counts the bytes in data, so the body must already be encoded.
            output.write((method + " /apps/NormeRel HTTP/1.1\r\nHost: " + host + ":8009\r\nOrigin: package:com.normerel.app\r\nContent-Type: text/plain\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            output.write(data);
            output.flush();
            final InputStream input = socket.getInputStream();
            final ByteArrayOutputStream line = new ByteArrayOutputStream();
            int current;
            // Only the status line is read, one byte at a time up to LF or end of stream; headers
            // and body are ignored and the socket closes on return.
            while ((current = input.read()) != -1 && current != '\n') {
                // The size check runs before each write, so at most 513 bytes are kept before the
                // request fails.
                if (line.size() > 512) throw new IOException("Invalid TV response.");
                line.write(current);
            }
            String status = line.toString(StandardCharsets.US_ASCII.name());
            if (status != null && status.endsWith("\r")) status = status.substring(0, status.length() - 1);
            if (status == null || status.length() > 512 || !status.matches("HTTP/1\\.[01] [1-5][0-9]{2}(?: [^\\r\\n]*)?")) throw new IOException("TV_INVALID_RESPONSE");
            // Example: HTTP/1.1 201 Created passes the pattern, and characters 9 to 11 give 201.
            return Integer.parseInt(status.substring(9, 12));
        }
    }

    public static boolean saveTvHost(final MainActivity context, final String host, final String name) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).edit().putString("host", host).putBoolean("enabled", true);
        // With no name, a stale name is removed only when the host changes; the comparison reads
        // the old host because the edit is not yet committed.
        if (name != null) editor.putString("name", name);
        else if (!host.equals(context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", ""))) editor.remove("name");
        return editor.commit();
    }

    public static String sendCastRequest(final android.content.Context context, final String service, final String title, final String url, final long slotStart, final long slotEnd) throws IOException, URISyntaxException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, UnrecoverableKeyException, CertificateException, JSONException {
        // These failures throw IllegalArgumentException, which castAndOpen reports as
        // TV_UNSUPPORTED.
        if (!isCastEnabled(context) || !MediaLinkUtils.isSupportedService(service) || slotStart < 0) throw new IllegalArgumentException("TV guide position could not be prepared.");
        // Its return value is not kept; an exception it throws stops the send before anything goes
        // out.
        MediaLinkUtils.resolveContentId(service, url);
        final long now = System.currentTimeMillis();
        // The request expires after two minutes or at the end of the slot, whichever comes first.
        final long expires = Math.min(now + 120_000, slotEnd > 0 ? slotEnd : now + 120_000);
        // Example: now 1,000,000 ms and slotEnd 1,060,000 give a 60 s window; a slotEnd at or
        // before now lands here, while slotEnd 0 or below means no slot limit.
        if (expires <= now) throw new IllegalArgumentException("This program has ended. Choose the current program.");
        // Each payload gets a fresh random UUID and is signed with the keystore key before being
        // sent as UTF-8.
        final int code = sendHttpRequest(MediaLinkUtils.signPayload(new JSONObject().put("service", service)
                .put("title", title).put("url", url).put("position", slotStart)
                .put("sent", now).put("expires", expires).put("slotEnd", slotEnd)
                .put("id", UUID.randomUUID().toString()), getOrCreateKeyPair()).toString().getBytes(StandardCharsets.UTF_8),
                context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", ""), "POST");
        if (code != 201 && code != 200) throw new IOException("TV_RECEIVER_UNAVAILABLE");
        final String host = context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", "");
        final SharedPreferences preferences = context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE);
        final String key = "accepted:" + host;
        // The flag is read before it is set, so only the first successful send to a host gets the
        // pairing hint; apply saves it asynchronously.
        final boolean accepted = preferences.getBoolean(key, false);
        preferences.edit().putBoolean(key, true).apply();
        final String publicToken = getPublicKeyToken();
        final StringBuilder message = new StringBuilder();
        if (!accepted) {
            message.append("If the TV asks, check it shows ").append(publicToken).append(", then choose Pair and play. ");
        }
        if ("hulu".equals(service)) {
            message.append("If Hulu opens without playing, choose Reload on the TV. ");
        }
        return message.append("Check the picture and guide position on the TV.").toString();
    }

    public static String castStateJson(final android.content.Context context) {
        try {
            // enabled reports isCastEnabled, so a set flag with an unusable host reads false; a
            // failure to build the JSON yields "{}".
            return new JSONObject()
                    .put("enabled", isCastEnabled(context))
                    .put("host", context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", ""))
                    .put("name", context.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("name", ""))
                    .toString();
        } catch (Exception ignored) {
            return "{}";
        }
    }

    public static boolean isTvDevice(final android.content.Context context) {
        final UiModeManager modeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Any one of the television UI mode or the two package-manager features marks a TV; a
        // missing UiModeManager skips only the first test.
        return (modeManager != null && modeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")
                || context.getPackageManager().hasSystemFeature("android.software.leanback");
    }
}
