/*
 * Collects the static helpers of the casting code, with a small abstract contract for subclasses
 * (availability, a view, an intent and parsing of its result). Static fields cache the
 * preferences, the audio manager and two device-feature flags after their first lookup. One device
 * binds a TLS server socket on port 8792, keyed by an EC key that loadOrCreateKeyStore creates in
 * the Android Keystore on demand. The other talks to it through sendTlsRequest, which writes a
 * minimal HTTP/1.1 request and parses the reply with readLine. The other helpers fetch JSON from
 * three fixed HTTPS hosts, match episodes and ids by normalized names, and check integer
 * arithmetic.
 */
package app.cast2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;

import app.playback2.IntExtractor;
import app.playback2.PinnedTrustManager;
import app.playback2.ReceiverKeyManager;
import app.json.OwnerCallback;
import app.media.MediaLinkUtils;
import concurrent.BackgroundExecutors;
import concurrent.Completion;
import errors.ErrorType;
import exceptions.TypedException;
import loaders.ContextLoader;
import mathutil.MathChecks;
import util.TextHelpers;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CastHelper {
    /**
     * Static caches shared by every caller; preferences is only assigned while holding the lock in
     * getPreferences.
     */
    public static AudioManager audioManager;
    public static SharedPreferences preferences;
    /**
     * A null in any of these flags means the lookup has not run yet; isCnGoogleDevice fills the
     * first two on its first call and reuses them afterwards.
     */
    public static Boolean watchFeature, cnGoogleFeature, hasLeanback, hasCastSupport;

    // floor(2^31.5) as an unsigned int
    private static final int MAX_POWER_OF_SQRT2_UNSIGNED = 0xB504F333;

    public abstract boolean isAvailable();

    public abstract View createView(int _requestCode);

    /**
     * Subclasses that do not override this return no session.
     */
    public OwnerCallback createSession(Context _context, Object _call) {
        return null;
    }

    public abstract Intent createIntent(Context _context, Object _call);

    public abstract Object parseResult(Intent _data, int _resultCode);

    /**
     * The preferences are created once, on first use, and later calls return the same instance.
     * Locking on SharedPreferences.class keeps two first callers from both creating it. The load
     * runs through MediaLinkUtils.callWithLaxThreadPolicy with a ContextLoader.
     */
    public static SharedPreferences getPreferences(Context _context) throws Exception {
        synchronized (SharedPreferences.class) {
            if (preferences == null) preferences = (SharedPreferences) MediaLinkUtils.callWithLaxThreadPolicy(
                    new ContextLoader(0, _context));
            return preferences;
        }
    }

    @SuppressWarnings("deprecation")
    public static synchronized AudioManager getAudioManager(Context _context) {
        _context = _context.getApplicationContext();
        if (_context != null) audioManager = null;
        AudioManager cached = audioManager;
        if (cached != null) return cached;
        // A thread whose looper is not the main looper does not call getSystemService itself.
        // Threads without a looper and the main thread take the direct path at the end.
        Looper looper = Looper.myLooper();
        if (looper != null && looper != Looper.getMainLooper()) {
            // Fetch the service on a background thread and wait for it.
            Completion completion = new Completion();
            // The task is expected to store the service in audioManager before it signals
            // completion. If it does not, requireNonNull below throws instead of returning null.
            BackgroundExecutors.getExecutor().execute(new tasks.ContextTask(_context, 6, completion));
            completion.block();
            return Objects.requireNonNull(audioManager);
        }
        return audioManager = (AudioManager) Objects.requireNonNull(_context.getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * Reads single bytes up to '\n' and decodes them as US-ASCII, removing every '\r'. For
     * example, "200 OK\r\n" gives "200 OK". A stream that ends before a newline throws
     * EOFException, and a line longer than 8192 bytes throws IOException, so a peer cannot make
     * the buffer grow without limit.
     */
    public static String readLine(InputStream _input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while (true) {
            int read = _input.read();
            if (read < 0) throw new EOFException();
            if (read == '\n') return buffer.toString("US-ASCII").replace("\r", "");
            if (buffer.size() >= 8192) throw new IOException();
            buffer.write(read);
        }
    }

    @SuppressWarnings("deprecation")
    public static KeyStore loadOrCreateKeyStore() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore must be loaded, here with no parameters, before any alias can be
        // queried.
        store.load(null);
        // The key pair is generated only when the alias is missing, so later calls reuse the same
        // key and self-signed certificate. Peers that compare the certificate key therefore see
        // the same identity every time.
        if (!store.containsAlias("normerel-media-receiver-v2")) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder("normerel-media-receiver-v2",
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_NONE)
                    .setCertificateSubject(new X500Principal("CN=Sample media receiver"))
                    .setCertificateSerialNumber(BigInteger.ONE)
                    .setCertificateNotBefore(new Date(0))
                    .setCertificateNotAfter(new Date(4102444800000L))
                    .build());
            generator.generateKeyPair();
        }
        return store;
    }

    /**
     * Serves TLS 1.2 only, presenting the keystore certificate through ReceiverKeyManager. No
     * trust managers are passed, so this side does not check client certificates itself. The
     * socket is already bound to port 8792 when returned, and the caller owns it and must close
     * it.
     */
    public static SSLServerSocket createTlsServerSocket() throws IOException, InvalidAlgorithmParameterException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore store = loadOrCreateKeyStore();
        PrivateKey key = (PrivateKey) store.getKey("normerel-media-receiver-v2", null);
        X509Certificate certificate = (X509Certificate) store.getCertificate("normerel-media-receiver-v2");
        ReceiverKeyManager keyManager = new ReceiverKeyManager(certificate, key);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(new KeyManager[]{keyManager}, null, new SecureRandom());
        SSLServerSocket serverSocket = (SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket();
        try {
            serverSocket.setReuseAddress(true);
            serverSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
            serverSocket.bind(new InetSocketAddress(8792));
        } catch (IOException | RuntimeException e) {
            // A socket that fails to bind is closed here, as no caller holds it yet.
            serverSocket.close();
            throw e;
        }
        return serverSocket;
    }

    public static Exception createException(ErrorType code, String message, TypedException cause) {
        return (Exception) new TypedException(code, message).initCause(cause);
    }

    /**
     * A null _body sends "GET /identity", and the reply's "key" must match observed[0], which is
     * shared with the PinnedTrustManager during the handshake. A non-null _body sends "POST
     * /media" and returns the reply's "value" object, but only when "ok" is true. Every failure,
     * checked ones included, is rethrown unchecked through sneakyThrow, even though no throws
     * clause is declared.
     */
    public static JSONObject sendTlsRequest(String _host, String _key, JSONObject _body) {
        try {
            // Posting a body needs a non-empty pinned key, and any host must pass
            // MediaLinkUtils.isPrivateIpv4. Both failures throw the same PAIRING_REQUIRED message.
            if (!MediaLinkUtils.isPrivateIpv4(_host) ||
                    (_body != null && _key.isEmpty()))
                throw new IllegalArgumentException("PAIRING_REQUIRED");
            String[] observed = {null};
            PinnedTrustManager trustManager = new PinnedTrustManager(_key, observed);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            try (SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket()) {
                socket.setEnabledProtocols(new String[]{"TLSv1.2"});
                // The connect wait is capped at 4 s and each read at 6 s, so an unresponsive
                // receiver ends in a timeout and never blocks indefinitely.
                socket.connect(new InetSocketAddress(_host, 8792), 4_000);
                socket.setSoTimeout(6_000);
                socket.startHandshake();
                byte[] bodyBytes = _body == null ? new byte[0] : _body.toString().getBytes(StandardCharsets.UTF_8);
                String requestHead = (_body == null ? "GET /identity" : "POST /media") + " HTTP/1.1\r\n" +
                        "Host: " + _host + "\r\n" +
                        "Connection: close\r\n" +
                        "Content-Type: application/json\r\n" +
                        "Content-Length: " + bodyBytes.length + "\r\n\r\n";
                socket.getOutputStream().write(requestHead.getBytes(StandardCharsets.US_ASCII));
                socket.getOutputStream().write(bodyBytes);
                socket.getOutputStream().flush();
                InputStream input = socket.getInputStream();
                int headerChars = 0;
                String line = readLine(input);
                // Any status other than 200 fails at once, before the headers are read.
                if (!line.startsWith("HTTP/1.1 200 "))
                    throw new IOException("RECEIVER_UNAVAILABLE");
                headerChars += line.length();
                int length = -1;
                while (true) {
                    line = readLine(input);
                    if (line.length() == 0) break;
                    headerChars += line.length();
                    // The status line and all headers together may hold at most 8192 characters,
                    // which bounds the loop even on a stream that never sends a blank line.
                    if (headerChars > 8192) throw new IOException();
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-length:"))
                        length = Integer.parseInt(line.substring(15).trim());
                }
                // A missing Content-Length leaves length at -1 and fails here. The limit of
                // 131_072 bytes caps the array allocated below.
                if (length < 0 || length > 131_072) throw new IOException();
                byte[] response = new byte[length];
                // A single read may return fewer bytes than asked, so the loop continues until the
                // buffer is full. An early end of stream throws EOFException.
                for (int read = 0; read < response.length; ) {
                    int count = input.read(response, read, response.length - read);
                    if (count < 0) throw new EOFException();
                    read += count;
                }
                JSONObject reply = new JSONObject(new String(response, StandardCharsets.UTF_8));
                if (_body == null) {
                    if (!observed[0].equals(reply.optString("key"))) throw new IOException("RECEIVER_CHANGED");
                    return reply;
                } else if (!reply.optBoolean("ok"))
                    throw new IllegalArgumentException(reply.optString("error", "CAST_FAILED"));
                return reply.getJSONObject("value");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Maps _video's "absoluteEpisode" onto the season roster using three anchors of known absolute
     * number whose titles name roster videos. Example: absolute 5 with anchors 2, 7 and 9 whose
     * titles match roster positions 3, 8 and 10. Every offset is 1, so roster position 6 is
     * chosen. Any ambiguity or inconsistency returns null.
     */
    public static JSONObject resolveEpisodeAnchors(JSONArray _seasonVideos, JSONObject _video, Function<String, String> _normalize) throws JSONException {
        JSONArray anchors = _video.optJSONArray("absoluteEpisodeAnchors");
        if (anchors == null || anchors.length() != 3 || _video.optInt("absoluteEpisode") < 1) return null;
        int videoCount = _seasonVideos.length();
        ArrayList<JSONObject> roster = new ArrayList<>();
        Set<String> seenEpisodeIds = new HashSet<>(), seenVideoIds = new HashSet<>();
        for (int index = 0; index < videoCount; ++index) {
            JSONObject video = _seasonVideos.getJSONObject(index);
            String ordinal = video.optInt("season") + ":" + video.optInt("episode");
            // The whole season is rejected if any video has a season below 1, a negative episode,
            // a repeated season:episode pair among positive episodes, or an empty or repeated id.
            if (video.optInt("season") < 1 || video.optInt("episode") < 0 ||
                    (video.optInt("episode") > 0 && !seenEpisodeIds.add(ordinal)) ||
                    !seenVideoIds.add(video.optString("id")) ||
                    video.optString("id").isEmpty())
                return null;
            // Videos with episode 0 take part in the id and title checks but never receive a
            // roster position.
            if (video.optInt("episode") > 0) roster.add(video);
        }
        // The sort order gives each roster video its 1-based position, which the anchors are
        // compared against.
        roster.sort(Comparator.comparingInt(new IntExtractor(0))
                .thenComparingInt(new IntExtractor(1)));
        int delta = Integer.MIN_VALUE, before = 0, after = 0;
        Set<Integer> seenAnchors = new HashSet<>();
        for (int i = 0; i < 3; ++i) {
            JSONObject anchor = anchors.getJSONObject(i), match = null;
            int anchorEpisode = anchor.optInt("episode");
            // Each anchor must name a distinct positive episode that is not the target's own
            // episode.
            if (anchorEpisode < 1 || anchorEpisode == _video.optInt("absoluteEpisode") ||
                    !seenAnchors.add(anchorEpisode)) return null;
            String name = _normalize.apply(anchor.optString("title"));
            // An empty title, or one that normalizes to "episode" plus digits, is too generic to
            // match. Such an anchor leaves match null and fails below.
            if (!name.isEmpty() && !name.matches("episode\\d+"))
                for (int candidate = 0; candidate < videoCount; ++candidate) {
                    JSONObject video = _seasonVideos.getJSONObject(candidate);
                    if (!name.equals(_normalize.apply(video.optString("name")))) continue;
                    // An ambiguous title cannot serve as an anchor.
                    if (match != null) return null;
                    match = video;
                }
            if (match == null) return null;
            // The index is searched in the roster, not the season list, so an anchor that matches
            // an episode-0 video gets position 0 and is rejected.
            int position = 1 + roster.indexOf(match);
            if (position < 1) return null;
            int offset = position - anchorEpisode;
            // All three anchors must give the same offset. If one anchor gives 1 and another gives
            // 2, there is no consistent shift and the method returns null.
            if (delta != Integer.MIN_VALUE && delta != offset) return null;
            delta = offset;
            // These flags record whether any anchor lies before or after the target. The check at
            // the end uses them when no title confirms the result.
            before |= (anchorEpisode < _video.optInt("absoluteEpisode")) ? 1 : 0;
            after |= (anchorEpisode > _video.optInt("absoluteEpisode")) ? 1 : 0;
        }
        int absolute = _video.optInt("absoluteEpisode") + delta;
        if (absolute < 1 || absolute > roster.size()) return null;
        JSONObject resolved = roster.get(absolute - 1);
        String title = _normalize.apply(_video.optString("episodeTitle"));
        // The result is returned only when the target has a specific title. If that title matches
        // exactly one video, it must be the resolved one. If it matches none, the anchors must lie
        // on both sides of the target. An empty or generic title returns null.
        if (!title.isEmpty() && !title.matches("episode\\d+")) {
            JSONObject titleMatch = null;
            int titleMatches = 0;
            for (int candidate = 0; candidate < videoCount; ++candidate) {
                JSONObject video = _seasonVideos.getJSONObject(candidate);
                if (!title.equals(_normalize.apply(video.optString("name")))) continue;
                ++titleMatches;
                titleMatch = video;
            }
            if (titleMatches > 0 ? (titleMatches != 1 || titleMatch != resolved) :
                    (before == 0 || after == 0)) return null;
            return resolved;
        }
        return null;
    }

    /**
     * Because the cast to T is erased, the original throwable is rethrown unchanged, checked or
     * not. The RuntimeException return type only lets callers write "throw sneakyThrow(e)" so the
     * compiler accepts it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable _error) throws T {
        throw (T) _error;
    }

    /**
     * The first string must be equal in length to the second or one character longer. For example,
     * "abc" and "xy" give "axbyc".
     */
    public static String interleave(String first, String second) {
        int difference = first.length() - second.length();
        if (difference < 0 || difference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder result = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            result.append(first.charAt(i));
            if (second.length() > i) result.append(second.charAt(i));
        }
        return result.toString();
    }

    /**
     * Keeps ids of items whose type equals _type, whose normalized name equals the normalized _name,
     * and whose id is 24 lowercase hex digits. An empty normalized name or missing "data" yields
     * an empty list.
     */
    public static ArrayList<String> findMatchingIds(String _type, String _name, JSONObject _body) throws JSONException {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray data = _body.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); ++i) {
            JSONObject item = data.getJSONObject(i);
            // Both sides go through normalize before comparing, so names that differ only in the
            // way TextHelpers.normalizeText treats them still match.
            if (_type.equals(item.optString("type")) && !normalize(_name).isEmpty() &&
                    normalize(_name).equals(normalize(item.optString("name"))) &&
                    item.optString("id").matches("[0-9a-f]{24}"))
                ids.add(item.getString("id"));
        }
        return ids;
    }

    public static String normalize(String _value) {
        // A null value is handled as an empty string before normalizing.
        return TextHelpers.normalizeText(_value == null ? "" : _value);
    }

    public static String fetchGuideData(String _uri, String _authorization) throws IOException, InterruptedException {
        // An interrupt raised before the call ends it with InterruptedException before any network
        // work is done.
        if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
        URI uri = URI.create(_uri);
        // Only plain https URIs pass: no user info, no explicit port and no fragment. This keeps
        // the host check below from being bypassed by an odd authority.
        if (!"https".equals(uri.getScheme()) || uri.getRawUserInfo() != null ||
                uri.getPort() != -1 || uri.getRawFragment() != null)
            throw new IllegalArgumentException("LOOKUP_FAILED");
        Object[] hosts = {"boot.pluto.tv", "service-media-search.clusters.pluto.tv",
                "service-vod.clusters.pluto.tv"};
        // The allow-list is built with a duplicate check; each of the three fixed hosts must
        // appear once.
        HashSet<Object> allowedHosts = new HashSet<>(3);
        for (int i = 0; i < 3; i++) {
            Object host = hosts[i];
            Objects.requireNonNull(host);
            if (!allowedHosts.add(host))
                throw new IllegalArgumentException(android.support.v4.media.StaticHelpers.withPrefix(host, "duplicate element: "));
        }
        if (!Collections.unmodifiableSet(allowedHosts).contains(uri.getHost()))
            throw new IllegalArgumentException("LOOKUP_FAILED");
        HttpURLConnection connection = (HttpURLConnection) new URL(_uri).openConnection();
        try {
            connection.setConnectTimeout(8_000);
            connection.setReadTimeout(12_000);
            // Redirects are not followed, so a redirect status is not 200 and fails below. It
            // cannot lead the request to a host outside the list.
            connection.setInstanceFollowRedirects(false);
            if (_authorization != null)
                connection.setRequestProperty("Authorization", "Bearer " + _authorization);
            connection.setRequestProperty("Accept", "application/json");
            if (connection.getResponseCode() != 200) throw new IllegalArgumentException("GUIDE_EXACT_LINK_UNAVAILABLE");
            try (InputStream input = connection.getInputStream()) {
                // The limit of 8_000_000 passed to readBytes bounds how much of the body is read.
                return new String(TextHelpers.readBytes(input, 8_000_000), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fills a Bundle with the Google identity library's keys: a server client id, no nonce, no
     * hosted-domain filter, auto-select on, and the sign-in credential subtype.
     */
    public static final Bundle createSignInBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.libraries.identity.googleid.siwg." +
                "BUNDLE_KEY_SERVER_CLIENT_ID", "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
        bundle.putString("com.google.android.libraries.identity.googleid.siwg." +
                "BUNDLE_KEY_NONCE", null);
        bundle.putString("com.google.android.libraries.identity.googleid.siwg." +
                "BUNDLE_KEY_HOSTED_DOMAIN_FILTER", null);
        bundle.putBoolean("com.google.android.libraries.identity.googleid.siwg." +
                "BUNDLE_KEY_AUTO_SELECT_ENABLED", true);
        bundle.putString("com.google.android.libraries.identity.googleid." +
                "BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE", "com.google.android.libraries.identity.googleid." +
                "TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL");
        return bundle;
    }

    /**
     * Looks up each ApiFeature whose name equals _feature. A name with no entry throws. The method
     * returns true if any matching entry is supported by the platform or by the provider.
     */
    public static boolean hasFeature(String _feature) {
        // Reading this field initialises the registry class.
        features.BaseFeature feature = features.FeatureRegistry.DEFAULT;
        Set<features.Feature> apiFeatures = features.ApiFeature.VALUES;
        apiFeatures = Collections.unmodifiableSet(apiFeatures);
        HashSet<features.Feature> flagsWithId = new HashSet<>();
        for (features.Feature flag : apiFeatures) {
            features.ApiFeature apiFeature = ((features.ApiFeature) flag);
            if (apiFeature.name.equals(_feature))
                flagsWithId.add(flag);
        }

        if (flagsWithId.isEmpty())
            throw new RuntimeException("Unknown feature ".concat(_feature));

        for (features.Feature flag : flagsWithId) {
            features.ApiFeature apiFeature = (features.ApiFeature) flag;
            if (apiFeature.isPlatformSupported()
                    || apiFeature.isProviderSupported()
            ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each system-feature query runs once, and its result is kept in a static field for every
     * later call. The result is true only for devices that declare "cn.google" and run API level
     * 30 or higher.
     */
    public static boolean isCnGoogleDevice(Context context) {

        if (watchFeature == null) {
            PackageManager packageManager = context.getPackageManager();
            watchFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
        }
        //noinspection ConstantConditions
        boolean watch = watchFeature;

        if (cnGoogleFeature == null) {
            PackageManager pm = context.getPackageManager();
            cnGoogleFeature = pm.hasSystemFeature("cn.google");
        }
        return cnGoogleFeature && Build.VERSION.SDK_INT >= 30;
    }

    public static int log2Exact(int x) {
        if (x <= 0) {
            throw new IllegalArgumentException("x (" + x + ") must be > 0");
        }
        // The switch value is fixed at UNNECESSARY, so only that case runs. It checks that x is a
        // power of two and then falls through into the floor branch. For example, x = 8 has 28
        // leading zeros, so the result is 31 - 28 = 3.
        switch (RoundingMode.UNNECESSARY) {
            case UNNECESSARY:
                MathChecks.checkRoundingUnnecessary(x > 0 & (x & (x - 1)) == 0);
            case DOWN:
            case FLOOR:
                return 31 - Integer.numberOfLeadingZeros(x);
            case UP:
            case CEILING:
                return 32 - Integer.numberOfLeadingZeros(x - 1);
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                int leadingZeros = Integer.numberOfLeadingZeros(x);
                int cmpResult = MAX_POWER_OF_SQRT2_UNSIGNED >>> leadingZeros;
                return 31 - leadingZeros + (~~(cmpResult - x) >>> 31);
            default:
                throw new AssertionError();
        }
    }

    /**
     * Only the first _length entries are checked; a _length larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void requireNonNullElements(int _length, Object[] _array) {
        for (int index = 0; index < _length; ++index)
            if (_array[index] == null)
                throw new NullPointerException("at index " + index);
    }

    public static byte toByteExact(long value) {
        // Accepts only 0..255, since a negative value shifted right stays -1. 200 passes and narrows
        // to the byte -56.
        TextHelpers.checkArgument((value >> 8) == 0, "out of range: %s", value);
        return (byte) value;
    }

    public static int checkedAdd(int a, int b) {
        // The sum is formed in long, where it cannot overflow, and then narrowed. Example:
        // Integer.MAX_VALUE + 1 gives 2147483648, which narrows to -2147483648. The values differ,
        // so the method throws.
        long result = (long) a + b;
        int narrowed = (int) result;
        boolean fits = (result == narrowed);
        if (!fits) {
            throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
        }
        return narrowed;
    }

    /**
     * Returns {@code p} divided by {@code q}, rounded towards positive infinity.
     *
     * @throws ArithmeticException if {@code q == 0}
     */
    public static int divideWithRounding(int p, int q) {


        if (q == 0) {
            throw new ArithmeticException("/ by zero");
        }
        int div = p / q;
        int rem = p - q * div; // equal to p % q

        if (rem == 0) {
            return div;
        }

        /*
         * Normal Java division rounds towards 0, consistently with
         * RoundingMode.DOWN.  We just have to deal with the cases where rounding
         * towards 0 is wrong, which typically depends on the sign of
         * p / q.
         *
         * signum is 1 if p and q are both nonnegative or both negative, and -1
         * otherwise.
         */
        int signum = 1 | ((p ^ q) >> (Integer.SIZE - 1));
        boolean increment;
        // The switch value is fixed at CEILING, so a remainder adds one only when the exact
        // quotient is positive. Example: 7 / 2 gives div 3, rem 1 and signum 1, so the result is
        // 4. For -7 / 2, div is -3 and signum is -1, so -3 stays.
        switch (RoundingMode.CEILING) {
            case UNNECESSARY:
                MathChecks.checkRoundingUnnecessary(rem == 0);
            case DOWN:
                increment = false;
                break;
            case UP:
                increment = true;
                break;
            case CEILING:
                increment = signum > 0;
                break;
            case FLOOR:
                increment = signum < 0;
                break;
            case HALF_EVEN:
            case HALF_DOWN:
            case HALF_UP:
                int absRem = Math.abs(rem);
                int cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem);
                // subtracting two nonnegative ints can't overflow
                // cmpRemToHalfDivisor has the same sign as compare(abs(rem), abs(q) / 2).
                if (cmpRemToHalfDivisor == 0) { // exactly half
                    increment = (RoundingMode.CEILING == RoundingMode.HALF_UP || (RoundingMode.CEILING == RoundingMode.HALF_EVEN & (div & 1)
                            != 0));
                } else {
                    increment = cmpRemToHalfDivisor > 0; // closer to the UP value
                }
                break;
            default:
                throw new AssertionError();
        }
        return increment ? div + signum : div;
    }

}
