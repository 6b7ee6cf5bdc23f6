/*
 * Validates cast traffic with static checks that keep no state. parseSignedCommand is the entry
 * point: it verifies the envelope's ECDSA signature over the raw body, enforces a short timestamp
 * window and the op vocabulary, then applies per-op range checks, passing load requests to
 * sanitizeMedia. sanitizeMedia rebuilds the media object field by field, using isAllowedUrl for
 * the stream and every subtitle track and sanitizeSkips for skip windows, so fields it does not
 * copy never reach the result. Rejections are IllegalArgumentExceptions carrying INVALID_COMMAND
 * or INVALID_MEDIA, while malformed or missing JSON surfaces as JSONException.
 */
package app.playback2;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cast protocol's pure logic: the command vocabulary, the short
 * device-name hash, and the media/command sanitizers. It holds no state.
 */
public abstract class CastCommands {
    /**
     * These are the op names parseSignedCommand accepts. Six of them (pair, status, attach, play,
     * pause, stop) get no op-specific check there and pass on the shared envelope and timestamp
     * checks alone.
     */
    public static final Set<String> VALID_OPS = Set.of("wake", "pair", "status", "load", "attach", "play",
            "pause", "seek", "volume", "stop", "track", "speed", "captions");

    /** First five bytes of SHA-256 over "name|deviceId", as uppercase hex. */
    public static String computeShortHash(String name, String deviceId)
            throws NoSuchAlgorithmException {
        // Name and device id are joined with '|' and hashed as UTF-8, so the same pair always
        // yields the same hash.
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((name + "|" + deviceId).getBytes(StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        // Five bytes at two hex digits each give a 10-character result. %02X prints a negative
        // byte in its unsigned form, e.g. -1 becomes FF, so every byte takes exactly two
        // characters.
        for (int i = 0; i < 5; i++) {
            out.append(String.format(java.util.Locale.ROOT, "%02X", hash[i]));
        }
        return out.toString();
    }

    /**
     * Validates a load request and returns a clean copy of it; any bad field
     * throws INVALID_MEDIA.
     */
    public static JSONObject sanitizeMedia(JSONObject value) throws JSONException {
        // The 64,000-character limit applies to the re-serialized JSON text and is checked before
        // any field is read.
        if (value == null || value.toString().length() > 64_000) {
            throw new IllegalArgumentException("INVALID_MEDIA");
        }
        String url = value.optString("url");
        String title = value.optString("title");
        String playbackId = value.optString("playbackId");
        // Missing fields read as empty strings. That makes url and playbackId required in effect,
        // since an empty playbackId fails the 1–80 character pattern, while an absent title passes
        // as ''.
        if (!isAllowedUrl(url) || title.length() > 300 || !playbackId.matches("[A-Za-z0-9-]{1,80}")) {
            throw new IllegalArgumentException("INVALID_MEDIA");
        }
        // An absent positionMs defaults to 0, and values above 604800000 are rejected.
        long positionMs = value.optLong("positionMs", 0);
        if (positionMs < 0 || positionMs > 604800000L) {
            throw new IllegalArgumentException("INVALID_MEDIA");
        }
        JSONObject out = new JSONObject().put("url", url).put("title", title)
                .put("playbackId", playbackId).put("positionMs", positionMs);
        String subtitle = value.optString("subtitle");
        if (subtitle.length() > 300) {
            throw new IllegalArgumentException("INVALID_MEDIA");
        }
        out.put("subtitle", subtitle);
        // Defaults to English; only a language tag or "any" is accepted.
        String language = value.optString("audioLanguage", "en");
        // 'en', 'pt-BR' and 'any' pass. 'EN' and 'english' fail because the primary tag must be
        // 2–3 lowercase letters.
        if (!language.matches("[a-z]{2,3}(?:-[A-Za-z]{2,4})?|any")) {
            throw new IllegalArgumentException("INVALID_MEDIA");
        }
        out.put("audioLanguage", language);
        // Defaults to false when the sender omits it.
        out.put("requireAudioLanguage", value.optBoolean("requireAudioLanguage"));
        if (value.has("speed")) {
            // The negated comparisons also reject NaN, and a non-numeric value reads as -1.0, so
            // both 2.5 and 'fast' throw.
            double speed = value.optDouble("speed", -1.0);
            if (!(speed >= 0.5) || !(speed <= 2.0)) {
                throw new IllegalArgumentException("INVALID_MEDIA");
            }
            out.put("speed", speed);
        }
        JSONObject captions = value.optJSONObject("captions");
        if (captions != null) {
            // A captions object must carry a scale between 0.5 and 2.0. Only scale and background
            // are copied, and background is false when missing.
            double scale = captions.optDouble("scale", -1.0);
            if (!(scale >= 0.5) || !(scale <= 2.0)) {
                throw new IllegalArgumentException("INVALID_MEDIA");
            }
            JSONObject clean = new JSONObject().put("scale", scale)
                    .put("background", captions.optBoolean("background"));
            out.put("captions", clean);
        }
        JSONObject headers = value.optJSONObject("headers");
        if (headers != null) {
            // Bounded string headers only, never connection- or host-level ones.
            if (headers.length() > 24) {
                throw new IllegalArgumentException("INVALID_MEDIA");
            }
            JSONObject clean = new JSONObject();
            int headerBytes = 0;
            java.util.Iterator<String> names = headers.keys();
            while (names.hasNext()) {
                String name = names.next();
                Object item = headers.get(name);
                // Each value must be a JSON string and each name 1–64 letters, digits or hyphens,
                // so a name containing a space or colon is rejected.
                if (!(item instanceof String) || !name.matches("[A-Za-z0-9-]{1,64}")) {
                    throw new IllegalArgumentException("INVALID_MEDIA");
                }
                String headerValue = (String) item;
                // The running total adds the character counts of all values. Three 6,000-character
                // values each pass the 8,192 limit, but the third lifts the total to 18,000 and
                // fails the 16,384 cap.
                headerBytes += headerValue.length();
                // A CR, LF or NUL anywhere in a value is rejected, so a value cannot end one
                // header line and start another. The blocked names are compared in lowercase, so
                // 'Host' is caught too.
                if (headerValue.length() > 8_192 || headerBytes > 16_384
                        || headerValue.matches("(?s).*[\\r\\n\\x00].*")
                        || Set.of("host", "connection", "content-length",
                        "transfer-encoding", "proxy-authorization", "proxy-connection")
                        .contains(name.toLowerCase(java.util.Locale.ROOT))) {
                    throw new IllegalArgumentException("INVALID_MEDIA");
                }
                clean.put(name, headerValue);
            }
            out.put("headers", clean);
        }
        JSONArray tracks = value.optJSONArray("subtitles");
        JSONArray clean = new JSONArray();
        if (tracks != null) {
            // At most 100 tracks are allowed. An element that is not an object makes getJSONObject
            // throw JSONException rather than INVALID_MEDIA.
            if (tracks.length() > 100) {
                throw new IllegalArgumentException("INVALID_MEDIA");
            }
            for (int index = 0; index < tracks.length(); index++) {
                JSONObject track = tracks.getJSONObject(index);
                String trackUrl = track.optString("url");
                // lang defaults to 'und' and label to lang, so a track with only a URL becomes
                // url, 'und', 'und'. Track URLs must be https even though the main url may be
                // http.
                String lang = track.optString("lang", "und");
                String label = track.optString("label", lang);
                if (!isAllowedUrl(trackUrl) || !trackUrl.startsWith("https://")
                        || lang.length() > 30 || label.length() > 160) {
                    throw new IllegalArgumentException("INVALID_MEDIA");
                }
                clean.put(new JSONObject().put("url", trackUrl).put("lang", lang).put("label", label));
            }
        }
        // The result always contains subtitles, empty when none were given, while skips is added
        // only if at least one window survives.
        out.put("subtitles", clean);
        JSONArray skips = sanitizeSkips(value.optJSONArray("skips"));
        if (skips.length() > 0) {
            out.put("skips", skips);
        }
        return out;
    }

    /**
     * Keeps at most eight valid skip windows (intro, recap or credits with
     * sane bounds); invalid entries are dropped rather than rejected.
     */
    public static JSONArray sanitizeSkips(JSONArray input) throws JSONException {
        JSONArray clean = new JSONArray();
        if (input == null) {
            return clean;
        }
        // The loop stops once eight windows are kept, so later valid entries are ignored. Elements
        // that are not objects are skipped.
        for (int index = 0; index < input.length() && clean.length()
                < 8; index++) {
            JSONObject skip = input.optJSONObject(index);
            if (skip == null) {
                continue;
            }
            String kind = skip.optString("kind");
            long startMs = skip.optLong("startMs", -1);
            // An absent endMs reads as -1, and only credits may omit it: credits with startMs 5000
            // is kept start-only, while intro with startMs 5000 is dropped. A present endMs must
            // exceed startMs, and a non-numeric one reads as -1 and so fails.
            long endMs = skip.has("endMs") ? skip.optLong("endMs", -1) : -1;
            if (!Set.of("intro", "recap", "credits").contains(kind) || startMs < 0
                    || startMs > 604800000L
                    || endMs > 604800000L
                    || (skip.has("endMs") && endMs <= startMs)
                    || (!kind.equals("credits") && endMs < 0)) {
                continue;
            }
            JSONObject cleanSkip = new JSONObject().put("kind", kind).put("startMs", startMs);
            // After the filter above, this holds exactly when endMs was given.
            if (endMs > startMs) {
                cleanSkip.put("endMs", endMs);
            }
            clean.put(cleanSkip);
        }
        return clean;
    }

    /** Accepts http(s) URLs without credentials or fragment, rejecting loopback and link-local hosts. */
    public static boolean isAllowedUrl(String value) {
        // Any parse failure, including a null value, reaches the catch and yields false.
        // URI.getHost keeps the brackets around IPv6 literals, which is why loopback is compared
        // as '[::1]'.
        try {
            URI uri = new URI(value);
            String host = uri.getHost();
            return value.length() <= 16_000
                    && Set.of("http", "https").contains(uri.getScheme())
                    && host != null
                    && uri.getRawUserInfo() == null
                    && uri.getFragment() == null
                    && !host.equalsIgnoreCase("localhost")
                    && !host.equals("0.0.0.0")
                    && !host.startsWith("127.")
                    && !host.equals("[::1]")
                    && !host.startsWith("169.254.")
                    && !isLocalAddress(host);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * True for a host written as an address of this device or its link: loopback, link-local or
     * unspecified. Resolvers read a host that ends in a number as an address, in decimal, hex,
     * octal or short forms too, so only four plain dotted numbers are read here and any other such
     * form counts as local. Names are not looked up.
     */
    private static boolean isLocalAddress(String host) throws UnknownHostException {
        if (!host.startsWith("[") && !host.matches("(?i)(.*\\.)?(0x[0-9a-f]*|[0-9]+)\\.?")) {
            return false;
        }
        if (!host.startsWith("[") && !host.matches("((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])")) {
            return true;
        }
        // Only bracketed IPv6 literals and strict dotted quads reach this line, so getByName
        // parses a literal here rather than resolving a name.
        InetAddress address = InetAddress.getByName(host);
        return address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isAnyLocalAddress();
    }

    /**
     * Takes the current time in ms and the raw envelope text, and returns the verified command
     * with the envelope's key added as senderKey. The envelope must be version 2 JSON holding a
     * base64 X.509 EC public key, a base64 body and a SHA256withECDSA signature over the decoded
     * body bytes. The body is therefore verified before it is parsed. The signature only proves
     * the body was signed by the key in the same envelope; this method does not decide which keys
     * are acceptable.
     */
    public static JSONObject parseSignedCommand(long now, String text)
            throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, InvalidKeySpecException, JSONException {
        if (text == null || text.length() > 131_072) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        JSONObject envelope = new JSONObject(text);
        if (envelope.getInt("version") != 2) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        String key = envelope.getString("key");
        if (key.length() > 256) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        // Bad base64 surfaces as the decoder's own IllegalArgumentException rather than
        // INVALID_COMMAND.
        byte[] body = Base64.getDecoder().decode(envelope.getString("body"));
        PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(publicKey);
        verifier.update(body);
        if (!verifier.verify(Base64.getDecoder().decode(envelope.getString("signature")))) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        JSONObject command = new JSONObject(new String(body, StandardCharsets.UTF_8));
        long sent = command.getLong("sent");
        long expires = command.getLong("expires");
        // With now = 1,000,000, sent must lie between 880,000 and 1,010,000, and expires must be
        // after 1,000,000 and at most sent + 120,000; for example, sent 995,000 allows expires up
        // to 1,115,000. id must be 36 lowercase hex digits or hyphens.
        if (sent > now + 10000L
                || sent < now - 120000L
                || expires <= now || expires > sent + 120000L
                || !command.optString("id").matches("[a-f0-9-]{36}")
                || !VALID_OPS.contains(command.optString("op"))) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        // A wake command must hold exactly the four keys already required (sent, expires, id, op),
        // so any extra field rejects it.
        if (command.getString("op").equals("wake") && command.length() != 4) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        if (command.getString("op").equals("load")) {
            // The request is replaced in place by sanitizeMedia's rebuilt copy, so fields that
            // sanitizeMedia does not copy are dropped.
            command.put("request", sanitizeMedia(command.getJSONObject("request")));
        }
        // A missing positionMs reads as -1 and is rejected.
        if (command.getString("op").equals("seek")
                && (command.optLong("positionMs", -1) < 0
                || command.optLong("positionMs") > 604800000L)) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        if (command.getString("op").equals("volume")
                && (!(command.optDouble("volume", -1.0) >= 0)
                || !(command.optDouble("volume", -1.0) <= 1))) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        if (command.getString("op").equals("speed")
                && (!(command.optDouble("speed", -1.0) >= 0.5)
                || !(command.optDouble("speed", -1.0) <= 2.0))) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        // trackId is 'off', 'auto' or two 1–3 digit numbers joined by ':', e.g. '2:0'. A text
        // track may be 'off', but an audio track may not.
        if (command.getString("op").equals("track")
                && (!Set.of("audio", "text").contains(command.optString("trackType"))
                || !command.optString("trackId").matches("off|auto|[0-9]{1,3}:[0-9]{1,3}")
                || command.optString("trackType").equals("audio") && command.optString("trackId").equals("off"))) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        if (command.getString("op").equals("captions")
                && (!(command.optDouble("scale", -1.0) >= 0.5)
                || !(command.optDouble("scale", -1.0) <= 2.0))) {
            throw new IllegalArgumentException("INVALID_COMMAND");
        }
        return command.put("senderKey", key);
    }

}
