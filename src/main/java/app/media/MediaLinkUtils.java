/*
 * Static helpers that back media playback and sharing: they check streaming-service title links
 * and turn them into deep links, sign and verify JSON envelopes with ECDSA, choose a preferred
 * track language, compute recycler scrollbar values, and emit timed subtitle cue groups. The class
 * holds no state. Data passes between methods in a few chains: buildDeepLink and
 * verifySignedPayload both call resolveContentId, which calls isSupportedService; signPayload
 * builds exactly the envelope that verifySignedPayload takes apart; emitCuesInRange calls
 * emitPeriod once per event period.
 */
package app.media;

import android.os.StrictMode;
import android.support.v4.media.StaticHelpers;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceResponse;

import app.playback2.DisneyLinks;
import app.playback2.HelperUtils;
import app.playback2.ProviderUrlValidator;
import app.playback2.TrackIdFilter;

import collect.ImmutableMap;
import collect.UnmodifiableListIterator;
import collect.ImmutableList;
import collect.ImmutableSet;

import com.google.android.gms.cast.framework.media.internal.ResourceProvider;
import com.google.android.gms.common.api.Status;

import util.TextHelpers;

import app.text.CueConsumer;

import errors.ApiExceptionUtil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import recycler.OrientationHelper;
import recycler.RecyclerLayoutManager;
import recycler.RecyclerState;

import results.ResultFailure;

import subtitle.OutputOptions;
import app.subtitle.TimedGroup;
import subtitle.TimelineIndex;

import tasks.TaskCompletionSource;

import tracks.TrackSelectionOverride;
import tracks.TrackGroup;
import tracks.TrackGroupInfo;
import tracks.TrackSelectionState;
import tracks.TracksInfo;

public abstract class MediaLinkUtils {
    /**
     * Calls a static findResourceByName(String) on ResourceProvider through reflection, with a
     * null receiver. A missing method, an access failure, an exception thrown inside the call, or
     * a null result all return 0, so callers must read 0 as "not found".
     */
    public static int getResourceIdByName(String name) {
        Integer resourceId;
        try {
            resourceId = (Integer) ResourceProvider.class.getMethod("findResourceByName", String.class).invoke(null, name);
            return resourceId != null ? resourceId.intValue() : 0;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return 0;
        }
    }
    /**
     * Installs the LAX policy only for the length of callable.call(). It restores the previous
     * policy on both the normal path and the throwing path, so a failing callable never leaves the
     * thread relaxed. The caught Throwable is rethrown unchanged.
     */
    public static Object callWithLaxThreadPolicy(Callable callable) throws Exception {
        StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
        try {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            Object result = callable.call();
            StrictMode.setThreadPolicy(old);
            return result;
        } catch (Throwable thrown) {
            StrictMode.setThreadPolicy(old);
            throw thrown;
        }
    }
    /**
     * Returns null instead of a proxy when no handler is given. Otherwise it builds a proxy that
     * implements only interfaceType, defines it in this class's loader, and casts the result to
     * that type.
     */
    public static Object newProxy(Class interfaceType, InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        return interfaceType.cast(Proxy.newProxyInstance(MediaLinkUtils.class.getClassLoader(), new Class[]{interfaceType}, invocationHandler));
    }
    /**
     * Returns the visible extent measured from the first laid-out child to the last. Item mode
     * counts positions inclusively, so positions 7 and 3 give 5. Pixel mode measures from the
     * decorated start of startView to the decorated end of endView, capped at the total space.
     * This method and the next two return 0 when there are no children, no items, or either view
     * is null.
     */
    public static int getVisibleItemCount(RecyclerState recyclerState, OrientationHelper orientationHelper, View startView, View endView, RecyclerLayoutManager recyclerLayoutManager, boolean usePixelExtent) {
        if (recyclerLayoutManager.getChildCount() == 0 || recyclerState.getItemCount() == 0 || startView == null || endView == null) {
            return 0;
        }
        if (!usePixelExtent) {
            return Math.abs(RecyclerLayoutManager.getPosition(startView) - RecyclerLayoutManager.getPosition(endView)) + 1;
        }
        return Math.min(orientationHelper.getTotalSpace(), orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(startView));
    }
    /**
     * Returns the scroll offset. Item mode gives the number of items before the lowest visible
     * position, or, with fromEnd, the number after the highest.
     */
    public static int getItemOffset(RecyclerState recyclerState, OrientationHelper orientationHelper, View startView, View endView, RecyclerLayoutManager recyclerLayoutManager, boolean usePixelExtent, boolean fromEnd) {
        if (recyclerLayoutManager.getChildCount() == 0 || recyclerState.getItemCount() == 0 || startView == null || endView == null) {
            return 0;
        }
        int min = Math.min(RecyclerLayoutManager.getPosition(startView), RecyclerLayoutManager.getPosition(endView));
        int max = Math.max(RecyclerLayoutManager.getPosition(startView), RecyclerLayoutManager.getPosition(endView));
        int itemsBefore = fromEnd ? Math.max(0, recyclerState.getItemCount() - max - 1) : Math.max(0, min);
        if (!usePixelExtent) {
            return itemsBefore;
        }
        // Pixel mode multiplies the item count by the average decorated item size, then adds how
        // far startView sits past the start padding. Example: positions 10 and 14 spanning 500 px
        // give 100 px per item, so 10 × 100 = 1000, and a startView at -30 with padding 0 adds 30,
        // for 1030.
        return Math.round((itemsBefore * ((float) Math.abs(orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(startView)) / ((Math.abs(RecyclerLayoutManager.getPosition(startView) - RecyclerLayoutManager.getPosition(endView)) + 1)))) + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(startView)));
    }
    public static int getItemExtent(RecyclerState recyclerState, OrientationHelper orientationHelper, View startView, View endView, RecyclerLayoutManager recyclerLayoutManager, boolean usePixelExtent) {
        if (recyclerLayoutManager.getChildCount() == 0 || recyclerState.getItemCount() == 0 || startView == null || endView == null) {
            return 0;
        }
        if (!usePixelExtent) {
            return recyclerState.getItemCount();
        }
        // Estimates the total content length as the average item size times the item count. For
        // example, 100 px per item across 50 items gives 5000; the cast truncates any fraction.
        return (int) ((float) (orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(startView)) / (Math.abs(RecyclerLayoutManager.getPosition(startView) - RecyclerLayoutManager.getPosition(endView)) + 1) * recyclerState.getItemCount());
    }
    public static long[] concatLongArrays(long[]... arrays) {
        // Sums the lengths as a long so that a total above Integer.MAX_VALUE can be detected by
        // the narrowing check below instead of wrapping around.
        long totalLength = 0;
        for (long[] array : arrays) {
            totalLength += array.length;
        }
        int length = (int) totalLength;
        TextHelpers.checkArgument(totalLength == ((long) length), "the total number of elements (%s) in the arrays must fit in an int", totalLength);
        long[] result = new long[length];
        int offset = 0;
        // Copies the arrays in argument order. For example, {1,2}, {} and {3} give {1,2,3}. A null
        // inner array throws NullPointerException when its length is read.
        for (long[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
    public static byte[] decodeBase64(String encoded) {
        if (encoded == null) {
            return null;
        }
        // encodeBase64 uses the same flags, so the two round-trip.
        return Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
    /**
     * Null in gives null out, matching decodeBase64.
     */
    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, 11);
    }
    /**
     * Derives the language to report when the track selection for trackType changes from
     * previousState to currentState. It returns a language code, "off", "auto", "any" or null,
     * where null means nothing to report.
     */
    public static String getPreferredTrackLanguage(TrackSelectionState previousState, TrackSelectionState currentState, int trackType) {
        ImmutableSet disabledTypes = currentState.disabledTrackTypes;
        ImmutableMap overrides = currentState.overrides;
        boolean isDisabled = disabledTypes.contains(trackType);
        // The type has just become disabled. Only type 3 reports "off"; every other type reports
        // null.
        if (isDisabled && !previousState.disabledTrackTypes.contains(trackType)) {
            if (trackType == 3) {
                return "off";
            }
            return null;
        }
        UnmodifiableListIterator it = overrides.values().listIterator(0);
        while (it.hasNext()) {
            TrackSelectionOverride item = (TrackSelectionOverride) it.next();
            TrackGroup group = item.trackGroup;
            ImmutableList indices = item.trackIndices;
            // The first override for this type that differs from the previous state's override for
            // the same group, and selects at least one track, decides the result. The result is
            // the language of its first selected format.
            if (group.type == trackType && !item.equals(previousState.overrides.get(group)) && !indices.isEmpty()) {
                String language = group.formats[(Integer) indices.get(0)].language;
                // A missing language or "und" gives null rather than a code.
                if (language != null && !language.equals("und")) {
                    return language;
                }
                return null;
            }
        }
        // This block is entered unless the type was disabled before and is enabled now. Inside it,
        // the type reaches "auto" or "any" only if the previous overrides match
        // TrackIdFilter(trackType, 1) and no current override matches TrackIdFilter(trackType, 2).
        if (isDisabled || !previousState.disabledTrackTypes.contains(trackType)) {
            if (!previousState.overrides.values().stream().anyMatch(new TrackIdFilter(trackType, 1))
                    || !overrides.values().stream().noneMatch(new TrackIdFilter(trackType, 2))) {
                return null;
            }
        }
        // Type 1 reports "any"; every other type reports "auto".
        if (trackType != 1) {
            return "auto";
        }
        return "any";
    }
    public static WebResourceResponse createTextResponse(String reasonPhrase, String body, int statusCode) {
        HashMap headers = new HashMap();
        headers.put("Cache-Control", "no-store");
        // The body is always encoded as UTF-8 to match the declared charset. Cache-Control:
        // no-store keeps the response out of caches. A null body throws NullPointerException.
        return new WebResourceResponse("text/plain", "utf-8", statusCode, reasonPhrase, headers, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
    }
    /**
     * Hashes the Base64-decoded key with SHA-256 and keeps only a short prefix as a fingerprint.
     * Input that is not valid Base64 throws IllegalArgumentException from the decoder.
     */
    public static String computeKeyHash(String base64Key) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(java.util.Base64.getDecoder().decode(base64Key));
        StringBuilder sb = new StringBuilder();
        // Five bytes become ten uppercase hex characters. Formatter prints a negative Byte as
        // unsigned, so -1 becomes "FF", never a longer string.
        for (int i = 0; i < 5; i++) {
            sb.append(String.format("%02X", new Object[]{Byte.valueOf(digest[i])}));
        }
        return sb.toString();
    }
    public static String buildDeepLink(String service, String tvTitleLink, long playbackPositionSeconds) throws URISyntaxException {
        // Validating first means every branch below works on an id already checked for its
        // service. An unsupported link throws before any URL is built.
        String id = resolveContentId(service, tvTitleLink);
        if ("tubi".equals(service)) {
            // Only tubi and prime use the position, and it must lie between 0 and 86400 seconds
            // inclusive.
            if (playbackPositionSeconds < 0 || playbackPositionSeconds > 86400) {
                throw new IllegalArgumentException("TV_TITLE_LINK_UNSUPPORTED");
            }
            return "https://tubitv.com/video/" + id + "?link-action=play&resume_time=" + playbackPositionSeconds;
        }
        if ("paramount".equals(service)) {
            return StaticHelpers.concat("https://www.paramountplus.com", id);
        }
        if ("disney".equals(service)) {
            return StaticHelpers.concat("https://www.disneyplus.com/play/", id);
        }
        if ("prime".equals(service)) {
            if (playbackPositionSeconds < 0 || playbackPositionSeconds > 86400) {
                throw new IllegalArgumentException("TV_TITLE_LINK_UNSUPPORTED");
            }
            return "amzn://avod/detail?" + id + "&autoplay=true&playbackOffsetSec=" + playbackPositionSeconds;
        }
        // Only hulu, hbomax and pluto reach this line, because resolveContentId has rejected every
        // other service. Their original link is returned unchanged.
        return tvTitleLink;
    }
    /**
     * Returns the significand as a 53-bit integer. The condition only rejects infinity and NaN.
     */
    public static long getMantissaBits(double doubleValue) {
        TextHelpers.checkCondition("not a normal value", isNormalValue(doubleValue));
        int exponent = Math.getExponent(doubleValue);
        // The mask keeps the low 52 fraction bits of the raw IEEE 754 representation.
        long mantissa = Double.doubleToRawLongBits(doubleValue) & 4503599627370495L;
        // Subnormal values have no implicit leading bit
        if (exponent == -1023) {
            return mantissa << 1;
        }
        // For normal values it adds the implicit leading bit at position 52; for example, 1.0
        // gives 2^52.
        return mantissa | 4503599627370496L;
    }
    public static int hashLong(long numberLong) {
        // Folds the high half into the low half with XOR. For example, 0x0000000100000001 gives 1
        // ^ 1 = 0.
        return (int) (numberLong ^ (numberLong >>> 32));
    }
    public static boolean isNormalValue(double value) {
        // Math.getExponent returns 1024 for infinity and NaN, and -1023 for zero and subnormals.
        // So this returns true for every finite value, including zero and subnormals.
        return Math.getExponent(value) <= 1023;
    }
    // True only if every track of type 1 has a non-blank, known language that differs from the given one
    public static boolean hasTrackInOtherLanguage(TracksInfo tracks, String localeLanguage) {
        // With no tracks of type 1 the result stays false. The first track that fails a check ends
        // the scan with false.
        boolean result = false;
        UnmodifiableListIterator it = tracks.groups.listIterator(0);
        while (it.hasNext()) {
            TrackGroupInfo trackGroupInfo = (TrackGroupInfo) it.next();
            if (trackGroupInfo.mediaTrackGroup.type == 1) {
                for (int i = 0; i < trackGroupInfo.length; i++) {
                    String language = trackGroupInfo.getTrackFormat(i).language;
                    if (language == null) {
                        return false;
                    }
                    boolean nonBlank = false;
                    // Scans by code point so supplementary characters count as one step. A string
                    // made only of whitespace, or an empty one, counts as blank.
                    for (int cp, offset = 0, length = language.length(); offset < length; offset += Character.charCount(cp)) {
                        cp = language.codePointAt(offset);
                        if (!Character.isWhitespace(cp)) {
                            nonBlank = true;
                            break;
                        }
                    }
                    // A blank language, "und", or a match with the locale language decides the
                    // whole result as false.
                    if (!nonBlank || "und".equals(language) || HelperUtils.languagesMatch(language, localeLanguage)) {
                        return false;
                    }
                    result = true;
                }
            }
        }
        return result;
    }
    public static void emitPeriod(TimelineIndex eventMessage, int periodIndex, CueConsumer cueConsumer) {
        // Emits the cues active at the start of period periodIndex for the time until the next
        // event time.
        long startTimeUs = eventMessage.getEventTime(periodIndex);
        List cues = eventMessage.getCues(startTimeUs);
        if (!cues.isEmpty()) {
            // The last event time has no following time to measure a duration from, so non-empty
            // cues there throw.
            if (periodIndex == eventMessage.getEventTimeCount() - 1) {
                throw new IllegalStateException();
            }
            long durationUs = eventMessage.getEventTime(periodIndex + 1) - eventMessage.getEventTime(periodIndex);
            // A gap of zero or less between event times emits nothing.
            if (durationUs > 0) {
                cueConsumer.accept(new TimedGroup(startTimeUs, durationUs, cues));
            }
        }
    }
    public static boolean isPrivateIpv4(String host) {
        // The pattern allows only four dot-separated groups of 1 to 3 digits, so parts always has
        // exactly four entries below.
        if (host == null || !host.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}")) {
            return false;
        }
        String[] parts = host.split("\\.");
        int[] octets = new int[4];
        for (int i = 0; i < 4; i++) {
            octets[i] = Integer.parseInt(parts[i]);
            // Rejects values above 255 and any leading zeros. For example, "010" parses to 10,
            // whose text "10" differs from "010", so the address is refused.
            if (octets[i] > 255 || !String.valueOf(octets[i]).equals(parts[i])) {
                return false;
            }
        }
        return (octets[0] == 10 || (octets[0] == 192 && octets[1] == 168) || (octets[0] == 172 && octets[1] >= 16 && octets[1] <= 31));
    }

    public static JSONObject parseJsonObject(String value) {
        try {
            // Both null and the literal text "null" give null. Any parse failure is swallowed and
            // also gives null.
            if (value != null && !"null".equals(value)) {
                Object parsed = new JSONTokener(value).nextValue();
                // Accepts double-encoded input: a JSON string whose contents are object text is
                // parsed a second time. Arrays, numbers and booleans give null.
                if (parsed instanceof String) {
                    return new JSONObject((String) parsed);
                }
                if (parsed instanceof JSONObject) {
                    return (JSONObject) parsed;
                }
                return null;
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }
    public static double percentOfDuration(JSONObject json, double durationSeconds) {
        // A missing or non-numeric "percent" becomes NaN. NaN fails the "< 0" test below, so it
        // flows through the multiplication and still yields NaN.
        double percent = json == null ? Double.NaN : json.optDouble("percent", Double.NaN);
        // "!(durationSeconds > 0)" also catches a NaN duration. Example: 25 percent of 3600
        // seconds gives 900.
        if (percent < 0.0d || !(durationSeconds > 0.0d)) {
            return Double.NaN;
        }
        return (percent * durationSeconds) / 100.0d;
    }

    public static void dispatchResult(Status status, Object result, TaskCompletionSource callback) {
        // When status.b() returns true, the callback gets the result; otherwise it gets the
        // exception that ApiExceptionUtil builds from the status.
        if (status.b()) {
            callback.setResult(result);
        } else {
            callback.setException(ApiExceptionUtil.toException(status));
        }
    }

    public static JSONObject signPayload(JSONObject payload, KeyPair keyPair) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, JSONException {
        // The signature covers these exact bytes, and the bytes themselves travel Base64-encoded
        // in "body". Because of that, the verifier never depends on how JSON is re-serialized.
        byte[] bytes = payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(bytes);
        // The envelope carries version 1, the public key in its standard encoded form, the body
        // and the signature, all Base64. These are the fields verifySignedPayload reads.
        return new JSONObject().put("version", 1).put("key", java.util.Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())).put("body", java.util.Base64.getEncoder().encodeToString(bytes)).put("signature", java.util.Base64.getEncoder().encodeToString(signer.sign()));
    }

    public static boolean isSupportedService(String service) {
        // The comparison is case-sensitive and covers exactly these seven service names.
        return "hulu".equals(service) || "hbomax".equals(service) || "prime".equals(service) || "tubi".equals(service) || "paramount".equals(service) || "disney".equals(service) || "pluto".equals(service);
    }
    public static final void throwIfFailed(Object result) {
        if (result instanceof ResultFailure) {
            // Throws the stored exception itself, unwrapped, even when it is a checked exception.
            // sneakyThrow never returns; the throw keyword is there only so the compiler accepts
            // this line.
            throw sneakyThrow(((ResultFailure) result).exception);
        }
    }

    /**
     * Checks tvTitleLink against the service's expected host and path shape and returns the
     * service-specific id. Anything that does not fit throws
     * IllegalArgumentException("TV_TITLE_LINK_UNSUPPORTED").
     */
    public static String resolveContentId(String service, String tvTitleLink) throws URISyntaxException {
        URI uri = new URI(tvTitleLink);
        // Every link must use https, carry no user info and no fragment, and use either the
        // default port or 443. The service must also be one of the supported names.
        if (!"https".equals(uri.getScheme()) || uri.getRawUserInfo() != null || uri.getFragment() != null || uri.getPort() != -1 && uri.getPort() != 443 || !isSupportedService(service)) {
            throw new IllegalArgumentException("TV_TITLE_LINK_UNSUPPORTED");
        }
        String host = uri.getHost();
        String path = uri.getPath();
        if ("hulu".equals(service) && "www.hulu.com".equals(host) && uri.getQuery() == null && path.matches("/watch/[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}/?")) {
            // "/watch/<uuid>" splits into "", "watch" and the uuid, so index 2 is the uuid.
            return path.split("/")[2];
        }
        if ("hbomax".equals(service) && ("play.hbomax.com".equals(host) || "play.max.com".equals(host)) && uri.getQuery() == null && path.matches("/video/watch/[a-fA-F0-9-]{36}(/[a-fA-F0-9-]{36})?/?")) {
            return path;
        }
        // The raw, still-encoded query is returned whole, "gti=" prefix included. buildDeepLink
        // relies on that prefix.
        if ("prime".equals(service) && "app.primevideo.com".equals(host) && "/detail".equals(path) && uri.getRawQuery() != null && uri.getRawQuery().matches("gti=[A-Za-z0-9%:._-]{8,200}")) {
            return uri.getRawQuery();
        }
        if ("paramount".equals(service) && ("www.paramountplus.com".equals(host) || "paramountplus.com".equals(host)) && uri.getQuery() == null && path.matches("/(shows|movies)/([^/]+/)?video/[A-Za-z0-9_-]{8,64}(/[^/]+)?/?")) {
            return path;
        }
        if ("tubi".equals(service) && ("tubitv.com".equals(host) || "www.tubitv.com".equals(host)) && uri.getQuery() == null && path.matches("/(movies|tv-shows)/[0-9]{1,12}(/[^/]{0,200})?/?")) {
            // For example, "/movies/12345/some-title" gives "12345".
            return path.split("/")[2];
        }
        if ("pluto".equals(service) && ProviderUrlValidator.isValidProviderUrl(service, tvTitleLink)) {
            return path;
        }
        if ("disney".equals(service) && uri.getQuery() == null) {
            // Disney play ids are extracted by DisneyLinks. A null result falls through to the
            // final throw.
            String disneyLink = DisneyLinks.extractPlayId(tvTitleLink);
            if (disneyLink != null) {
                return disneyLink;
            }
        }
        throw new IllegalArgumentException("TV_TITLE_LINK_UNSUPPORTED");
    }
    /**
     * Emits cue groups from the seek point forward. When outputAllCues is set, it then wraps
     * around to the earlier periods, so a consumer sees the later cues first.
     */
    public static void emitCuesInRange(TimelineIndex timelineIndex, OutputOptions seekPoint, CueConsumer cueConsumer) {
        int startRelevantPeriod;
        boolean emittedPartialCurrentPeriod;
        // This sentinel start time makes output begin at period 0 with no partial group.
        if (seekPoint.startTimeUs == -9223372036854775807L) {
            startRelevantPeriod = 0;
        } else {
            startRelevantPeriod = timelineIndex.getNextEventTimeIndex(seekPoint.startTimeUs);
            // -1 means no event time follows the start, so the start index moves past the last
            // period.
            if (startRelevantPeriod == -1) {
                startRelevantPeriod = timelineIndex.getEventTimeCount();
            }
            // When the start falls exactly on an event time, the period that begins there is
            // included in full.
            if (startRelevantPeriod > 0 && timelineIndex.getEventTime(startRelevantPeriod - 1) == seekPoint.startTimeUs) {
                startRelevantPeriod--;
            }
        }
        if (seekPoint.startTimeUs != -9223372036854775807L && startRelevantPeriod < timelineIndex.getEventTimeCount()) {
            List cues = timelineIndex.getCues(seekPoint.startTimeUs);
            long nextEventTimeUs = timelineIndex.getEventTime(startRelevantPeriod);
            // If cues are active at the start and the start lies inside a period, only the part
            // from the start to the next event time is emitted here. Example: if
            // getNextEventTimeIndex(150) gives 2 for event times 0, 100 and 200, this emits [150,
            // +50).
            if (cues.isEmpty() || seekPoint.startTimeUs >= nextEventTimeUs) {
                emittedPartialCurrentPeriod = false;
            } else {
                cueConsumer.accept(new TimedGroup(seekPoint.startTimeUs, nextEventTimeUs - seekPoint.startTimeUs, cues));
                emittedPartialCurrentPeriod = true;
            }
        } else {
            emittedPartialCurrentPeriod = false;
        }
        for (int i = startRelevantPeriod; i < timelineIndex.getEventTimeCount(); i++) {
            emitPeriod(timelineIndex, i, cueConsumer);
        }
        // Earlier periods follow. The split period is excluded from the full loop by the
        // decrement, so its head is emitted last: in the example, period 0, then [100, +50).
        if (seekPoint.outputAllCues) {
            if (emittedPartialCurrentPeriod) {
                startRelevantPeriod--;
            }
            for (int i = 0; i < startRelevantPeriod; i++) {
                emitPeriod(timelineIndex, i, cueConsumer);
            }
            if (emittedPartialCurrentPeriod) {
                List remainingCues = timelineIndex.getCues(seekPoint.startTimeUs);
                long startTimeUs = timelineIndex.getEventTime(startRelevantPeriod);
                cueConsumer.accept(new TimedGroup(startTimeUs, seekPoint.startTimeUs - timelineIndex.getEventTime(startRelevantPeriod), remainingCues));
            }
        }
    }
    public static JSONObject verifySignedPayload(long nowMillis, String envelopeJson) throws URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException, JSONException {
        // Size limits on the envelope and the key are checked before any decoding or key parsing.
        if (envelopeJson.length() > 16000) {
            throw new IllegalArgumentException();
        }
        JSONObject envelope = new JSONObject(envelopeJson);
        String key = envelope.getString("key");
        if (envelope.getInt("version") != 1 || key.length() > 256) {
            throw new IllegalArgumentException();
        }
        byte[] body = java.util.Base64.getDecoder().decode(envelope.getString("body"));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(java.util.Base64.getDecoder().decode(key))));
        signer.update(body);
        // Verifies the signature over the decoded body bytes with the key carried in the envelope
        // itself. It proves only that the sender holds that key; the key is passed back as
        // senderKey.
        if (!signer.verify(java.util.Base64.getDecoder().decode(envelope.getString("signature")))) {
            throw new IllegalArgumentException();
        }
        JSONObject payload = new JSONObject(new String(body, StandardCharsets.UTF_8));
        long sent = payload.getLong("sent");
        long expires = payload.getLong("expires");
        // Freshness check: with nowMillis = 1,000,000, "sent" must lie between 880,000 and
        // 1,010,000. "expires" must be after now and at most 120 seconds after "sent".
        if (sent > 10000 + nowMillis || sent < nowMillis - 120000 || expires <= nowMillis || expires > sent + 120000 || !payload.getString("id").matches("[a-f0-9-]{36}")) {
            throw new IllegalArgumentException();
        }
        String title = payload.getString("title");
        boolean nonBlank = false;
        for (int codePoint, offset = 0, length = title.length(); offset < length; offset += Character.charCount(codePoint)) {
            codePoint = title.codePointAt(offset);
            if (!Character.isWhitespace(codePoint)) {
                nonBlank = true;
                break;
            }
        }
        // The title must contain a non-whitespace code point and be at most 300 chars long. The
        // position must not be negative.
        if (!nonBlank || payload.getString("title").length() > 300 || payload.getLong("position") < 0) {
            throw new IllegalArgumentException();
        }
        // The resolved id is discarded. The call is made only so that an unsupported service or
        // link throws.
        resolveContentId(payload.getString("service"), payload.getString("url"));
        return payload.put("senderKey", key);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked at runtime. At the call site T is inferred as
        // RuntimeException, which lets checked exceptions escape undeclared.
        throw (T) thrown;
    }
}
