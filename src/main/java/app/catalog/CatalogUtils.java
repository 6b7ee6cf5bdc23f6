/*
 * Static helpers that convert platform media routes into descriptor bundles, parse font-family XML
 * resources into file-backed or provider-backed families, and check, rebuild or scrape title and
 * episode JSON. It also parses and formats integers, detects trace state, and runs a scripted
 * movie lookup whose result is checked before a catalog entry is built. parseHuluSeriesGuide calls
 * extractHuluSeriesId and then the recursive collectGuideEpisodes, and findUniqueEpisode relies on
 * normalizeTitle. The only shared state is the pair of static trace fields, which isTraceEnabled
 * fills on first use. Subclasses must supply the route callbacks declared at the end.
 */
package app.catalog;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.hardware.display.DisplayManager;
import android.media.MediaRoute2Info;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Display;

import androidx.fragment.app.j0_2;

import app.checks.Preconditions;
import app.font.FileFamily;
import app.font.FontFamilyResult;
import app.font.FontFile;
import app.font.ProviderFamily;
import app.font.TypedArrayCompat;
import app.lookup.LookupArgs;
import app.parcel.ParcelableData;
import app.playback2.AppleTvPlayback;
import app.playback2.CancelCondition;
import app.playback2.ClaimRequest;
import app.playback2.HuluResumeUtils;
import app.playback2.LookupFetchTask;
import app.playback2.MetadataFetcher;
import app.playback2.PeacockLinks;
import app.playback2.ProviderConnector;
import app.playback2.ScriptRequest;
import app.playback2.TitleMatcher;
import app.primitives.DigitTable;
import app.primitives.IntArrayView;
import app.res.FontAttrs;
import app.routing.RouteEntry;
import app.routing.MediaRouteDescriptor;
import app.sync.RouteDescriptor;
import app.sync.RouteProvider;
import app.sync.RouteQuery;
import app.util.Checks;

import com.google.android.gms.internal.cast.FontRequest;
import com.normerel.app.MainActivity;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Abstract only so subclasses can implement the route callbacks at the bottom; every helper is
 * static and needs no instance.
 */
public abstract class CatalogUtils {
    // isTagEnabledMethod is the Trace.isTagEnabled() method instance.
    public static Method isTagEnabledMethod;
    // traceTagApp is the Trace.TRACE_TAG_APP value we pass to
    // isTagEnabledMethod.
    public static long traceTagApp;

    /**
     * Must be called with the parser on a START_TAG, which is why depth starts at 1. For
     * <a><b/></a> the events are START b (depth 2), END b (1) and END a (0), so the loop returns
     * with the parser on the element's own end tag.
     */
    public static void skipElement(final XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * An IntArrayView takes a fast path that copies just its [from, to) slice; for example, array
     * {5,6,7,8} with from 1 and to 3 gives {6,7}. Any other collection is unboxed element by
     * element, so a null element throws and a wider Number is narrowed by intValue().
     */
    public static int[] toIntArray(Collection wrapper) {
        if (wrapper instanceof IntArrayView) {
            IntArrayView view = (IntArrayView) wrapper;
            return Arrays.copyOfRange(view.array, view.from, view.to);
        } else {
            Object[] boxedArray = wrapper.toArray();
            int len = boxedArray.length;
            int[] array = new int[len];
            for (int i = 0; i < len; i++) {
                array[i] = ((Number) Objects.requireNonNull(boxedArray[i])).intValue();
            }
            return array;
        }
    }

    /**
     * Returns null for a null route and also whenever the route's extras lack any of the three
     * mediarouter keys checked below, even though the bundle has already been partly filled. All
     * fields are written into the Bundle read from the builder's h field.
     */
    public static MediaRouteDescriptor routeInfoToDescriptor(MediaRoute2Info routeInfo) {
        if (routeInfo == null) {
            return null;
        }

        j0_2 builder = new j0_2(routeInfo.getId(),
                routeInfo.getName().toString());
        Bundle descriptorExtras = (Bundle) builder.h;
        descriptorExtras.putInt("connectionState", routeInfo.getConnectionState());
        descriptorExtras.putInt("volumeHandling", routeInfo.getVolumeHandling());
        descriptorExtras.putInt("volumeMax", routeInfo.getVolumeMax());
        descriptorExtras.putInt("volume", routeInfo.getVolume());
        Bundle extras = routeInfo.getExtras();
        if (extras == null) {
            descriptorExtras.putBundle("extras", null);
        } else {
            descriptorExtras.putBundle("extras", new Bundle(extras));
        }
        descriptorExtras.putBoolean("enabled", true);
        descriptorExtras.putBoolean("canDisconnect", false);

        // The platform device type is read only on SDK 34 and above; on older releases deviceType
        // stays 0, so the bundled device type at 246 is used instead.
        int deviceType = 0;
        if (Build.VERSION.SDK_INT >= 34) {
            Set<String> deduplicationIds = RouteEntry.getDeduplicationIds(routeInfo);
            descriptorExtras.putStringArrayList("deduplicationIds",
                    new ArrayList<>(deduplicationIds));
            int mr2DeviceType = RouteEntry.getDeviceType(routeInfo);
            // Maps the platform device type to the descriptor's device type; 0 means unknown.
            switch (mr2DeviceType) {
                case 2:
                    deviceType = 12;
                    break;
                case 3:
                    deviceType = 13;
                    break;
                case 4:
                    deviceType = 14;
                    break;
                case 8:
                    deviceType = 3;
                    break;
                case 9:
                    deviceType = 16;
                    break;
                case 10:
                    deviceType = 23;
                    break;
                case 11:
                    deviceType = 17;
                    break;
                case 12:
                    deviceType = 18;
                    break;
                case 13:
                    deviceType = 19;
                    break;
                case 22:
                    deviceType = 20;
                    break;
                case 23:
                    deviceType = 21;
                    break;
                case 26:
                    deviceType = 22;
                    break;
                case 29:
                    deviceType = 24;
                    break;
                case 1001:
                    deviceType = 1;
                    break;
                case 1002:
                    deviceType = 2;
                    break;
                case 1003:
                    deviceType = 4;
                    break;
                case 1004:
                    deviceType = 5;
                    break;
                case 1005:
                    deviceType = 6;
                    break;
                case 1006:
                    deviceType = 7;
                    break;
                case 1007:
                    deviceType = 8;
                    break;
                case 1008:
                    deviceType = 9;
                    break;
                case 1009:
                    deviceType = 10;
                    break;
                case 1010:
                    deviceType = 11;
                    break;
                case 2000:
                    deviceType = 1000;
                    break;
                default:
                    deviceType = 0;
            }
        }

        CharSequence description = routeInfo.getDescription();
        if (description != null) {
            descriptorExtras.putString("status", description.toString());
        }
        Uri iconUri = routeInfo.getIconUri();
        if (iconUri != null) {
            descriptorExtras.putString("iconUri", iconUri.toString());
        }

        // Extras are read again because the nested KEY_EXTRAS bundle, when present, replaces the
        // outer extras stored at 134/136.
        extras = routeInfo.getExtras();
        if (extras != null
                && extras.containsKey("androidx.mediarouter.media.KEY_EXTRAS")
                && extras.containsKey("androidx.mediarouter.media.KEY_DEVICE_TYPE")
                && extras.containsKey("androidx.mediarouter.media.KEY_CONTROL_FILTERS")) {
            Bundle innerExtras = extras.getBundle("androidx.mediarouter.media.KEY_EXTRAS");
            if (innerExtras == null) {
                descriptorExtras.putBundle("extras", null);
            } else {
                descriptorExtras.putBundle("extras", new Bundle(innerExtras));
            }
            // A nonzero platform mapping wins, and the bundled KEY_DEVICE_TYPE is consulted only
            // when the mapping produced 0.
            if (deviceType == 0) {
                deviceType = extras.getInt("androidx.mediarouter.media.KEY_DEVICE_TYPE", 0);
            }
            descriptorExtras.putInt("deviceType", deviceType);
            // When the route's extras carry no playback type, 1 is stored.
            descriptorExtras.putInt("playbackType", extras.getInt("androidx.mediarouter.media.KEY_PLAYBACK_TYPE",
                    1));
            ArrayList<IntentFilter> filters = extras.getParcelableArrayList("androidx.mediarouter.media.KEY_CONTROL_FILTERS");
            if (filters != null) {
                builder.c(filters);
            }

            List<String> features = routeInfo.getFeatures();
            if (features.contains(
                    "android.media.route.feature.REMOTE_DYNAMIC_GROUP_ROUTE")) {
                descriptorExtras.putBoolean("isDynamicGroupRoute", true);
            }

            if (features.contains("android.media.route.feature.REMOTE_GROUP_PLAYBACK")) {
                ArrayList<String> memberIds = extras.getStringArrayList("androidx.mediarouter.media.KEY_GROUP_MEMBER_IDS");
                // A group route with no member ids is only logged and is still built, just without
                // members.
                if (memberIds != null && !memberIds.isEmpty()) {
                    builder.e(memberIds);
                } else {
                    android.util.Log.w("MediaRouter2Utils", "Invalid feature of a group without members");
                }
            }

            return builder.f();
        }

        return null;
    }

    /**
     * Returns a {@link Integer} value if {@code text} is a parsable {@code int}.
     */
    public static Integer parseIntOrNull(String text) {
        // Returns null for empty text, a lone "-", any character the digit table does not rate
        // 0–9, or a value outside the int range. Text is first parsed as a long and then narrowed.
        Objects.requireNonNull(text);
        Long result = null;
        if (!text.isEmpty()) {
            boolean negative = text.charAt(0) == '-';
            int index = negative ? 1 : 0;
            if (index != text.length()) {
                char first = text.charAt(index++);
                int digit = first < '\u0080' ? DigitTable.digits[first] : -1;
                // Only the first digit is checked here; the rest of the digits are checked inside
                // the loop.
                if (digit >= 0 && digit < 10) {
                    // Accumulates negatively so that Long.MIN_VALUE can be represented.
                    long accum = -digit;
                    // accum below cap means that multiplying by 10 would pass Long.MIN_VALUE. For
                    // "123" accum goes -1, -10, -12, -120, -123, and it is then negated to 123.
                    long cap = Long.MIN_VALUE / 10;
                    boolean failed = false;
                    while (index < text.length()) {
                        char c = text.charAt(index++);
                        digit = c < '\u0080' ? DigitTable.digits[c] : -1;
                        if (digit < 0 || digit >= 10 || accum < cap) {
                            failed = true;
                            break;
                        }
                        accum *= 10;
                        // After the multiply, subtracting this digit must not go below
                        // Long.MIN_VALUE; the check is done before subtracting.
                        if (accum < Long.MIN_VALUE + digit) {
                            failed = true;
                            break;
                        }
                        accum -= digit;
                    }
                    if (!failed) {
                        if (negative) {
                            result = accum;
                        } else if (accum != Long.MIN_VALUE) {
                            result = -accum;
                        }
                    }
                }
            }
        }
        // Narrowing keeps the value only if it round-trips. For example "2147483648" parses as a
        // long, but its intValue differs, so null is returned.
        if (result != null && result == result.intValue()) {
            return result.intValue();
        }
        return null;
    }

    /**
     * Rebuilds a title from the allowed fields only. Every rule broken throws
     * IllegalArgumentException whose message is a code such as INVALID_TITLE, and unknown input
     * keys are dropped.
     */
    public static JSONObject normalizeTitleJson(JSONObject input) throws JSONException {
        String kind = input.optString("kind");
        String name = input.optString("name").trim();
        if (!(kind.equals("movie") || kind.equals("series")) || name.isEmpty() ||
            name.length() > 160 || name.contains("://")) throw new IllegalArgumentException("INVALID_TITLE");
        int year = input.optInt("year");
        int minutes = input.optInt("minutes");
        // Year 0 means absent and is allowed. Otherwise the year must be 1800–2200, and minutes
        // must be 0–1440.
        if ((year != 0 && (year < 1800 || year > 2200)) || minutes < 0 || minutes > 1440) throw new IllegalArgumentException("INVALID_TITLE");
        JSONObject output = new JSONObject().put("kind", kind).put("name", name).put("year", year).put("minutes", minutes);
        if (input.optBoolean("cast")) output.put("cast", true);
        if (input.has("catalogId")) {
            long catalogId = input.optLong("catalogId");
            if (catalogId < 1 || catalogId > 999999999999999L) throw new IllegalArgumentException("INVALID_TITLE");
            output.put("catalogId", catalogId);
        }
        JSONObject episode = input.optJSONObject("episode");
        // An episode is allowed only on a series, with season 1–200, episode 1–1000 and a title of
        // at most 200 characters. getInt below is safe because optInt has already confirmed
        // positive values.
        if (episode != null) {
            if (!kind.equals("series") || episode.optInt("season") < 1 || episode.optInt("season") > 200
                || episode.optInt("episode") < 1 || episode.optInt("episode") > 1000
                || episode.optString("title").length() > 200) {
                throw new IllegalArgumentException("INVALID_EPISODE");
            }
            output.put("episode", new JSONObject().put("season", episode.getInt("season"))
                .put("episode", episode.getInt("episode")).put("title", episode.optString("title")));
            if (episode.has("selectionToken")) {
                String token = episode.optString("selectionToken");
                // The selection token must be exactly 64 lowercase hex characters.
                if (!token.matches("[0-9a-f]{64}")) {
                    throw new IllegalArgumentException("INVALID_EPISODE");
                }
                output.getJSONObject("episode").put("selectionToken", token);
            }
        }
        // A missing top-level season defaults to 1.
        int season = input.optInt("season", 1);
        if (season < 1 || season > 200) throw new IllegalArgumentException("INVALID_SEASON");
        output.put("season", season);
        // Both slot fields default to 0 through optLong, so giving only one of them fails the
        // start > 0 or end > start test. The span is capped at 86,400,000 ms, which is 24 hours.
        if (input.has("slotStart") || input.has("slotEnd")) {
            long start = input.optLong("slotStart");
            long end = input.optLong("slotEnd");
            if (start <= 0 || end <= start || end - start > 86400000L) {
                throw new IllegalArgumentException("INVALID_GUIDE_POSITION");
            }
            output.put("slotStart", start).put("slotEnd", end);
        }
        JSONArray guide = input.optJSONArray("guideEpisodes");
        if (guide == null) return output;
        // A guide longer than 1500 entries is rejected before any item is read. A non-object item
        // makes getJSONObject throw JSONException.
        if (guide.length() > 1500) throw new IllegalArgumentException("RESPONSE_LIMIT");
        JSONArray normalized = new JSONArray();
        for (int index = 0; index < guide.length(); index++) {
            JSONObject item = guide.getJSONObject(index);
            if (item.optInt("season") < 1 || item.optInt("episode") < 1 || item.optString("name").length() > 200) {
                throw new IllegalArgumentException("INVALID_EPISODE");
            }
            normalized.put(new JSONObject().put("season", item.getInt("season"))
                .put("episode", item.getInt("episode")).put("name", item.optString("name")));
        }
        return output.put("guideEpisodes", normalized);
    }

    /**
     * No arguments gives the shared empty list; otherwise the result is an IntArrayView over the
     * whole array, which toIntArray can copy directly.
     */
    public static List listOf(int... array) {
        if (array.length == 0) {
            return Collections.emptyList();
        }
        return new IntArrayView(0, array.length, array);
    }

    public static void checkCanceled() {
        // isInterrupted does not clear the flag, so later checks on the same thread also throw.
        // The CANCELED code matches the one the lookup code uses.
        if (Thread.currentThread().isInterrupted()) {
            throw new IllegalArgumentException("CANCELED");
        }
    }

    public static int toIntChecked(long value) {
        // The cast truncates, and comparing it back with the long detects any loss. For example,
        // 2^31 becomes -2^31, and the mismatch is passed to Checks.checkArgument.
        int result = (int) value;
        Checks.checkArgument(result == value, "Out of range: %s", value);
        return result;
    }

    /**
     * Recursively walks any JSON value and gathers episode objects into episodes, keyed by id.
     * objects is a one-element array so that every recursive call shares and bumps the same node
     * counter.
     */
    public static void collectGuideEpisodes(
        Object node,
        LinkedHashMap<String, JSONObject> episodes,
        String seriesId,
        String catalogName,
        int depth,
        int[] objects
    ) throws JSONException {
        // The limit is checked on entry to every call: nesting deeper than 20, more than 60000
        // visited values, or more than 1500 stored episodes throws. The counter is bumped only
        // when the depth check passes.
        if (depth > 20 || ++objects[0] > 60000 || episodes.size() > 1500) {
            throw new IllegalArgumentException("GUIDE_RESPONSE_LIMIT");
        }
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int index = 0; index < array.length(); index++) {
                collectGuideEpisodes(array.get(index), episodes, seriesId, catalogName, depth + 1, objects);
            }
            return;
        }
        if (!(node instanceof JSONObject)) return;
        JSONObject object = (JSONObject) node;
        // Non-episode objects are searched through every value; strings, numbers and null fall
        // through the instanceof checks and are ignored.
        if (!"episode".equals(object.optString("type"))) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                collectGuideEpisodes(object.get(keys.next()), episodes, seriesId, catalogName, depth + 1, objects);
            }
            return;
        }
        String href = object.optString("href");
        // Relative hrefs get the site origin prefixed so that extractHuluSeriesId can validate
        // them as absolute https URLs.
        if (href.startsWith("/")) href = "https://www.hulu.com" + href;
        String id = object.optString("id");
        String name = object.optString("name");
        int season = object.optInt("season");
        int number = object.optInt("number");
        // An episode that fails any check is skipped silently rather than throwing. It must belong
        // to the requested series id, carry the same series name (null treated as empty), have a
        // lowercase UUID-shaped id, a nonblank name of at most 300 characters, season 1–200 and
        // number 0–1000.
        if (!seriesId.equals(extractHuluSeriesId(href))
            || !Checks.nullToEmpty(catalogName).equals(Checks.nullToEmpty(object.optString("seriesName")))
            || !id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")
            || name.trim().isEmpty() || name.length() > 300
            || season <= 0 || season > 200 || number < 0 || number > 1000) return;
        JSONObject guideEpisode = new JSONObject().put("id", id).put("name", name)
            .put("season", season).put("episode", number).put("durationSeconds", object.optInt("duration"));
        JSONObject previous = episodes.get(id);
        // The same id seen twice must agree on name, season and number, or the whole guide is
        // rejected as ambiguous.
        if (previous != null && (!previous.getString("name").equals(name)
            || previous.getInt("season") != season || previous.getInt("episode") != number)) {
            throw new IllegalArgumentException("GUIDE_EPISODE_AMBIGUOUS");
        }
        // Positive durations that disagree mark a conflict, and so does an earlier conflict. For
        // example, 1800 then 1810 stores 0 with durationConflict true, and a later 1800 stays in
        // conflict.
        if (previous != null && (previous.optBoolean("durationConflict")
            || previous.optInt("durationSeconds") > 0 && guideEpisode.optInt("durationSeconds") > 0
            && previous.optInt("durationSeconds") != guideEpisode.optInt("durationSeconds"))) {
            guideEpisode.put("durationSeconds", 0).put("durationConflict", true);
        }
        // Putting an existing key again into a LinkedHashMap keeps its original position, so
        // output order follows first appearance.
        episodes.put(id, guideEpisode);
    }

    /**
     * Converts {@code data} binary into a {@link ParcelableData} object using {@code creator}.
     */
    public static ParcelableData unmarshall(byte[] data, Parcelable.Creator creator) {
        // The Parcel is taken from the pool and returned to it after the creator has read it.
        Preconditions.checkNotNull(creator);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the read position at the end of the data, so it is rewound before the
        // creator reads.
        parcel.setDataPosition(0);
        ParcelableData result = (ParcelableData) creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * Returns true only when the default display reports HDR and lists HDR_TYPE_DOLBY_VISION among
     * its supported types. A missing DisplayManager, display or capabilities object gives false.
     */
    public static boolean supportsHdr10(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
        if (display == null || !display.isHdr()) return false;
        Display.HdrCapabilities capabilities = display.getHdrCapabilities();
        if (capabilities == null) return false;
        for (int type : capabilities.getSupportedHdrTypes()) {
            if (type == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) return true;
        }
        return false;
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public static String normalizeTitle(String name) {
        // NFD splits accented letters into base letter plus combining mark, and \p{M} then removes
        // the marks. A trailing "part N", with any commas, spaces, colons or hyphens before it,
        // becomes " (N)". For example, "Café: Part 2" gives "Cafe (2)". Case is otherwise kept.
        return Checks.nullToEmpty(java.text.Normalizer.normalize(name,
                        java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replaceAll("(?i)[, :\\-]*\\bpart\\s+(\\d+)\\s*$", " ($1)"));
    }

    public static int packInt(byte b1, byte b2, byte b3, byte b4) {
        // Combines the bytes big-endian. Masking with 0xFF stops sign extension, so 0x12, 0x34,
        // 0x56, 0x78 gives 0x12345678 instead of negative bits spreading across the upper bytes.
        return ((((int) b1 & 0xFF) << 24) | (((int) b2 & 0xFF) << 16) | (((int) b3 & 0xFF) << 8) | ((int) b4 & 0xFF));
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public static ArrayList routeIds(List routes) {
        // A null list yields a new empty list. Null entries are skipped, and a non-MediaRoute2Info
        // element throws ClassCastException at the cast.
        if (routes == null) {
            return new ArrayList();
        }

        ArrayList result = new ArrayList();
        for (MediaRoute2Info route : (List<MediaRoute2Info>) routes) {
            if (route == null) {
                continue;
            }

            result.add(route.getId());
        }

        return result;
    }

    public static int indexOfInt(int target, int from, int to, int[] array) {
        // Searches the half-open range [from, to) and returns the first matching index, or -1.
        for (int i = from; i < to; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isTraceEnabled() {
        try {
            // Trace.isEnabled is tried only while no reflective method is cached. On releases
            // without it, the error is caught and the reflective path is used.
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            // Ignore. Fall back on the reflective mechanism.
        }
        // Fall back to Trace.isTagEnabled() via reflection.
        try {
            // The TRACE_TAG_APP field and the isTagEnabled method are looked up once and cached in
            // the static fields, so later calls go straight to invoke.
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            return (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // A failure inside isTagEnabled itself is unwrapped and rethrown; lookup or access
            // failures are only logged, and the method returns false.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return false;
    }

    public static String formatMessage(String template, Object... args) {
        // Only %s is treated as a placeholder. The args array is changed in place, because each
        // element is replaced by its string form.
        template = String.valueOf(template); // null -> "null"

        // convert the arguments to strings first
        for (int i = 0; i < args.length; ++i) {
            args[i] = lenientToString(args[i]);
        }

        // The capacity guesses 16 characters per argument; the StringBuilder grows if that is too
        // small.
        int builderLength = template.length() + 16 * args.length;

        StringBuilder builder = new StringBuilder(builderLength);
        int templateStart = 0;
        int i = 0;
        // Placeholders are filled left to right until the arguments or the placeholders run out.
        // Surplus placeholders stay as a literal "%s".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square brackets
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Never throws. If toString fails, it logs a warning and returns a marker built from the class
     * name, the identity hash and the exception class.
     */
    private static String lenientToString(Object o) {
        if (o == null) {
            return "null";
        }
        try {
            return o.toString();
        } catch (Exception e) {
            // Default toString() behavior - see Object.toString()
            String objectToString =
                    o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
            Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
            return "<" + objectToString + " threw " + e.getClass().getName() + ">";
        }
    }

    /**
     * Returns null unless the HD format's contentId matches GMO_ followed by 6–60 uppercase
     * letters, digits or underscores, and providerVariantId is a lowercase UUID.
     */
    public static String buildPeacockUrl(JSONObject title) throws JSONException {
        JSONObject formats = title.optJSONObject("formats");
        String contentId = formats != null && formats.optJSONObject("HD") != null
            ? formats.getJSONObject("HD").optString("contentId") : "";
        String providerVariantId = title.optString("providerVariantId");
        if (!contentId.matches("GMO_[A-Z0-9_]{6,60}") || !providerVariantId.matches(
            "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")) return null;
        String url = "https://www.peacocktv.com/watch/playback/vod/" + contentId
            + "/" + providerVariantId;
        // The built URL is returned only if PeacockLinks.extractAssetId also accepts it, which
        // confirms that it parses back.
        return PeacockLinks.extractAssetId(url) != null ? url : null;
    }

    /**
     * Tries the cached fetch first and returns it when it is an exact match whose link path is of
     * type "movies". Otherwise it runs a script in the activity and checks the reported hit again
     * before building the catalog entry. Every failure leaves as IllegalArgumentException with a
     * code message.
     */
    public static JSONObject lookupAppleTvMovie(JSONObject title, LookupFetchTask fetch, LookupArgs args) {
        try {
            if (!"movie".equals(title.optString("kind"))) throw new IllegalArgumentException("INVALID_TITLE");
            // If the cached result matches but its path is not a movie, control also falls through
            // to the live lookup.
            try {
                JSONObject cached = fetch.get();
                TitleMatcher.requireExactMatch(cached, title);
                String[] content = AppleTvPlayback.parseContentPath(cached.optString("link"));
                if (content != null && "movies".equals(content[0])) return cached;
            } catch (IllegalArgumentException error) {
                // Only these two codes let the live lookup proceed; any other
                // IllegalArgumentException from the cached step is rethrown unchanged.
                Object[] fallbackCodes = {"SERVICE_METADATA_UNAVAILABLE", "NO_EXACT_MATCH"};
                HashSet<Object> codes = new HashSet<>(2);
                for (int index = 0; index < 2; index++) {
                    Object code = fallbackCodes[index];
                    Objects.requireNonNull(code);
                    if (!codes.add(code)) {
                        throw new IllegalArgumentException("duplicate element: " + code);
                    }
                }
                if (!Collections.unmodifiableSet(codes).contains(error.getMessage())) throw error;
            }
            if (title.optInt("minutes") < 1) throw new IllegalArgumentException("DURATION_UNAVAILABLE");
            ProviderConnector conn = (ProviderConnector) args.connector;
            // The script is built from args.titleJson, while the final checks below use title;
            // both must describe the same movie.
            JSONObject jsonTitle = (JSONObject) args.titleJson;
            ClaimRequest claim = (ClaimRequest) args.claim;
            MainActivity activity = conn.activity;
            CancelCondition cancel = new CancelCondition(conn, claim, 0);
            Pattern series = AppleTvPlayback.episodePattern;
            String name = jsonTitle.optString("name");
            int minutes = jsonTitle.optInt("minutes");
            // script is null when the name reduces to nothing once lowercased, NFKD-normalized and
            // stripped to a–z and 0–9, is over 200 characters, or when minutes is outside 1–1000.
            // The script runs at most once per page, because a window flag guards it. It waits up
            // to 15 s for a player instance. It keeps search hits whose normalized title equals
            // the wanted string, rejects more than 6 candidates, and keeps those whose duration is
            // within 5 minutes. It then records one status and hit on the window state.
            String script = name == null || Normalizer.normalize(name.toLowerCase(Locale.ROOT),
                Normalizer.Form.NFKD).replaceAll("[^a-z0-9]+", "").isEmpty()
                || name.length() > 200 || minutes < 1 || minutes > 1000 ? null
                : "(function(name,minutes,wanted,sf){if(window.__channelloomApple)return;window.__channelloomApple={state:'waiting'};"
                + "var started=Date.now();function done(status,hit){if(window.__channelloomApple.state!=='done')window.__channelloomApple="
                + "{state:'done',status:status,id:hit&&hit.id||'',durationMs:hit&&hit.durationMs||0};}function norm(s){return String(s||'')."
                + "toLowerCase().normalize('NFKD').replace(/[^a-z0-9]+/g,'');}(function wait(){var mk=window.MusicKit&&MusicKit.getInstance&&"
                + "MusicKit.getInstance();if(!mk||!mk.developerToken){if(Date.now()-started>15000)return done(1);return setTimeout(wait,250);}"
                + "if(!mk.musicUserToken)return done(401);var h={'Authorization':'Bearer '+mk.developerToken,'Media-User-Token':mk.musicUserToken||''};"
                + "var q='caller=web&locale=en-US&pfm=web&sf='+sf+'&v=100&utsk=x';fetch('/api/uts/v3/search?searchTerm='+encodeURIComponent(name)+'&'+q,"
                + "{headers:h}).then(function(r){if(r.status!==200)throw r.status;return r.json();}).then(function(j){var ids=[];(function walk(o){if(!o||typeof o!=='object')"
                + "return;if(o.type==='Movie'&&/^umc\\.cmc\\.[a-z0-9]{10,40}$/.test(o.id||'')&&norm(o.title)===wanted&&ids.indexOf(o.id)<0)ids.push(o.id);Object.keys(o)."
                + "forEach(function(k){walk(o[k]);});})(j);if(ids.length>6)throw 413;return Promise.all(ids.map(function(id){return fetch('/api/uts/v3/movies/'+id+'?'+q,"
                + "{headers:h}).then(function(r){return r.status===200?r.json():null;}).then(function(d){var c=d&&d.data&&d.data.content||{},p=d&&d.data&&d.data.playables||{};"
                + "var tv=Object.keys(p).some(function(k){return p[k].channelId==='tvs.sbd.4000'&&p[k].isEntitledToPlay===true&&p[k].playablePassThrough;});"
                + "return norm(c.title)===wanted&&Number.isFinite(c.duration)&&c.duration>=60&&c.duration<=86400&&Math.abs(c.duration/60-minutes)<=5?"
                + "{id:id,durationMs:Math.round(c.duration*1000),tv:tv}:null;});}));}).then(function(hits){hits=hits.filter(Boolean);if(hits.length!==1)throw 404;"
                + "if(!hits[0].tv)throw 402;done(200,hits[0]);}).catch(function(e){done(typeof e==='number'?e:0);});})();"
                + "})(" + JSONObject.quote(name) + "," + minutes + "," + JSONObject.quote(Normalizer.normalize(
                name.toLowerCase(Locale.ROOT), Normalizer.Form.NFKD).replaceAll("[^a-z0-9]+", "")) + ","
                + JSONObject.quote("143441") + ")";
            if (script == null) throw new IllegalArgumentException("DURATION_UNAVAILABLE");
            // A non-empty media-user-token cookie must be present before the script runs;
            // otherwise the lookup fails as NOT_CONNECTED.
            String musicToken = HuluResumeUtils.getCookieValue(AppleTvPlayback.readCookies(), "media-user-token");
            if (musicToken.isEmpty()) throw new IllegalArgumentException("NOT_CONNECTED");
            JSONObject result = AppleTvPlayback.fetchPlaybackState(activity, new ScriptRequest(script), cancel);
            // The cancel condition is checked after the fetch; a false result means the claim is
            // gone and nothing is reported.
            if (!cancel.getAsBoolean()) throw new IllegalArgumentException("CANCELED");
            if (result == null) throw new IllegalArgumentException("LOOKUP_FAILED");
            // Statuses 401 and 403 mean NOT_CONNECTED, 402 means NOT_ENTITLED and 404 means
            // NO_EXACT_MATCH. Every other value, including the script's 0, 1 and 413, means
            // LOOKUP_FAILED.
            int status = result.optInt("status");
            if (status == 401 || status == 403) throw new IllegalArgumentException("NOT_CONNECTED");
            if (status == 402) throw new IllegalArgumentException("NOT_ENTITLED");
            if (status != 200) throw new IllegalArgumentException(status == 404 ? "NO_EXACT_MATCH" : "LOOKUP_FAILED");
            String id = result.optString("id");
            long durationMs = result.optLong("durationMs");
            String link = "https://tv.apple.com/us/movie/movie/" + id;
            // The built link is parsed back, and content[1] must equal the id, so an id that does
            // not survive path parsing is rejected.
            String[] content = AppleTvPlayback.parseContentPath(link);
            // The duration is checked again, in Java: it must be 1 minute to 24 hours and within 5
            // minutes of the title's minutes. For example, 120 minutes against 7,410,000 ms is
            // 123.5 minutes, a gap of 3.5, so it passes.
            if (!"movie".equals(title.optString("kind")) || content == null
                || !content[1].equals(id) || durationMs < 60000 || durationMs > 86400000
                || title.optInt("minutes") < 1
                || Math.abs(durationMs / 60000.0 - title.optInt("minutes")) > 5) {
                throw new IllegalArgumentException("NO_EXACT_MATCH");
            }
            // catalogId becomes -1 when the title has none, and minutes rounds up, so 123.5
            // becomes 124.
            JSONObject output = new JSONObject().put("kind", "movie")
                .put("catalogId", title.optLong("catalogId", -1))
                .put("name", title.getString("name")).put("year", title.optInt("year"))
                .put("link", link).put("minutes", (int) Math.ceil(durationMs / 60000.0))
                .put("durationMs", durationMs);
            MetadataFetcher.reportCatalog("appletv", output);
            return output;
        } catch (Throwable thrown) {
            // Rethrows the caught throwable unchanged, including a checked JSONException, without
            // declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the single episode whose normalized name equals the requested one. It returns null
     * when the request normalizes to empty, matches "episode" plus digits, matches nothing, or
     * matches more than once.
     */
    public static JSONObject findUniqueEpisode(JSONArray episodes, String requestedName) throws JSONException {
        String requested = normalizeTitle(requestedName);
        if (requested.isEmpty() || requested.matches("episode\\d+")) return null;
        JSONObject match = null;
        for (int index = 0; index < episodes.length(); index++) {
            JSONObject episode = episodes.getJSONObject(index);
            if (requested.equals(normalizeTitle(episode.optString("name")))) {
                if (match != null) return null;
                match = episode;
            }
        }
        return match;
    }

    public static JSONArray parseHuluSeriesGuide(
        String html, String seriesHref, String catalogName) throws JSONException {
        String seriesId = extractHuluSeriesId(seriesHref);
        // Returns null without parsing when the series href is invalid, the HTML exceeds 3,000,000
        // characters or the catalog name is empty.
        if (seriesId == null || html.length() > 3_000_000 || Checks.nullToEmpty(catalogName).isEmpty()) return null;
        Matcher matcher = Pattern.compile("<script\\b[^>]*\\bid=[\"']__NEXT_DATA__[\"'][^>]*>(.*?)</script>",
            Pattern.DOTALL).matcher(html);
        if (!matcher.find()) return null;
        JSONObject nextData = new JSONObject(matcher.group(1));
        // A second embedded data script makes the page ambiguous, so it gives null. A missing
        // props, pageProps, layout or detailEntity key instead throws JSONException.
        if (matcher.find()) return null;
        JSONObject layout = nextData.getJSONObject("props").getJSONObject("pageProps").getJSONObject("layout");
        JSONObject entity = layout.getJSONObject("detailEntity");
        // The detail entity must be a series whose id, href-derived id and name all match the
        // request.
        if (!"series".equals(entity.optString("type")) || !seriesId.equals(entity.optString("id"))
            || !seriesId.equals(extractHuluSeriesId(entity.optString("href")))
            || !Checks.nullToEmpty(catalogName).equals(Checks.nullToEmpty(entity.optString("name")))) return null;
        LinkedHashMap<String, JSONObject> episodes = new LinkedHashMap<>();
        // A fresh one-element counter and depth 0 start the walk. A missing components array
        // reaches collectGuideEpisodes as null and contributes nothing.
        collectGuideEpisodes(layout.optJSONArray("components"), episodes, seriesId, catalogName, 0, new int[1]);
        return episodes.isEmpty() ? null : new JSONArray(episodes.values());
    }

    public static FontFamilyResult parseFontFamily(XmlResourceParser parser, Resources resources)
        throws IOException, XmlPullParserException {
        int type;
        // Skips everything before the first start tag; reaching END_DOCUMENT first throws.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {}
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        // require throws XmlPullParserException unless the root element is font-family.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamily(parser, resources);
        }
        skipElement(parser);
        return null;
    }

    /** Reads a {@code <font-family>} backed either by a font provider or by font files. */
    private static FontFamilyResult readFamily(XmlResourceParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        // Attribute values are read by index into FontAttrs.FAMILY, and the TypedArray is recycled
        // before any child is read.
        final TypedArray array = resources.obtainAttributes(attrs, FontAttrs.FAMILY);
        final String authority = array.getString(0);
        final String providerPackage = array.getString(4);
        final String query = array.getString(5);
        final int certificateResourceId = array.getResourceId(1, 0);
        // An absent italic attribute gives 1, and an absent weight gives 500.
        final int italic = array.getInteger(2, 1);
        final int weight = array.getInteger(3, 500);
        final String variationSettings = array.getString(6);
        array.recycle();

        // The family is treated as provider-backed only when authority, provider package and query
        // are all present; otherwise it is read from its font children.
        if (authority == null || providerPackage == null || query == null) {
            // files based family
            List<FontFile> fonts = new ArrayList<>();
            // Reads children until the family's own end tag. Each non-font child is skipped whole,
            // so its end tag cannot end this loop early.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("font")) {
                    fonts.add(readFamilyFont(parser, resources));
                } else {
                    skipElement(parser);
                }
            }
            // A file-based family with no font children gives null.
            if (fonts.isEmpty()) return null;
            else return new FileFamily(fonts.toArray(new FontFile[0]));
        } else {
            // query based family
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            List<List<byte[]>> certs = readCertificates(resources, certificateResourceId);
            return new ProviderFamily(
                new FontRequest(authority, providerPackage, query, certs),
                italic,
                weight,
                variationSettings
            );
        }
    }

    /**
     * Read a single {@code <font>} within a font family.
     */
    private static FontFile readFamilyFont(final XmlResourceParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        final TypedArray array = resources.obtainAttributes(attrs, FontAttrs.FONT);
        // Each attribute prefers the value at its alternate index when present and otherwise falls
        // back to the second index.
        final int weightAttr = array.hasValue(8) ? 8 : 1;
        final int weight = array.getInt(weightAttr, 400);

        final int italicAttr = array.hasValue(6) ? 6 : 2;
        // italic is true only when the stored value is exactly 1; absent means 0, which is
        // upright. An absent weight is 400.
        final boolean italic = 1 == array.getInt(italicAttr, 0);

        final int fileNameAttr = array.hasValue(7) ? 7 : 4;
        final String shortFileName = array.getString(fileNameAttr);

        final int ttcIndexAttr = array.hasValue(9) ? 9 : 3;
        final int ttcIndex = array.getInt(ttcIndexAttr, 0);

        final int resourceIdAttr = array.hasValue(5) ? 5 : 0;
        final int resourceId = array.getResourceId(resourceIdAttr, 0);
        final String postScriptName = array.getString(resourceIdAttr);

        array.recycle();
        // Any nested elements under a font are skipped until its end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFile(postScriptName, weight, italic,
                shortFileName, ttcIndex, resourceId);
    }

    /**
     * Reads the Base64-encoded certificate sets referenced by {@code certificatesId}.
     */
    public static List<List<byte[]>> readCertificates(Resources resources, int certificatesId) {
        // A certificate id of 0 or an empty array gives an empty list.
        if (certificatesId == 0) return Collections.emptyList();

        final TypedArray array = resources.obtainTypedArray(certificatesId);
        try {
            if (array.length() == 0) return Collections.emptyList();

            List<List<byte[]>> result = new ArrayList<>();
            // Either an array of references to string arrays, or a single string array.
            if (TypedArrayCompat.getType(array, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < array.length(); i++) {
                    final int id = array.getResourceId(i, 0);
                    if (id == 0) continue;
                    final String[] certs = resources.getStringArray(id);
                    final List<byte[]> signatures = new ArrayList<>();
                    for (String cert : certs) {
                        // Base64.decode throws IllegalArgumentException on malformed input, which
                        // leaves this method. The finally block still recycles the array.
                        signatures.add(Base64.decode(cert, Base64.DEFAULT));
                    }
                    result.add(signatures);
                }
                return result;
            }
            final String[] certs = resources.getStringArray(certificatesId);
            final List<byte[]> signatures = new ArrayList<>();
            for (String cert : certs) {
                signatures.add(Base64.decode(cert, Base64.DEFAULT));
            }
            result.add(signatures);
            return result;
        } finally {
            array.recycle();
        }
    }

    public static int clampToInt(long value) {
        // Saturates instead of wrapping, so 3,000,000,000L gives Integer.MAX_VALUE.
        if (value > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        if (value < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        return (int) value;
    }

    /**
     * Accepts only an https URL on the exact host, with no port, user info, query or fragment. The
     * path must be /series/ followed by a 1–200 character slug, a hyphen and a lowercase UUID,
     * with an optional trailing slash, and the UUID is returned. Malformed or null input throws
     * inside the try and gives null.
     */
    public static String extractHuluSeriesId(String href) {
        Matcher matcher;
        try {
            URI uri = URI.create(href);
            if ("https".equals(uri.getScheme()) && "www.hulu.com".equals(uri.getHost())
                && uri.getPort() == -1 && uri.getRawUserInfo() == null
                && uri.getRawQuery() == null && uri.getRawFragment() == null
                && (matcher = Pattern.compile("^/series/[^/]{1,200}-([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})/?$")
                    .matcher(uri.getRawPath())).matches()) return matcher.group(1);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * None of these callbacks is invoked from this class; subclasses define what each does.
     */
    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean onMatchRoutes(RouteProvider arg0, RouteQuery arg1, RouteQuery arg2);

    public abstract boolean onSetValue(RouteProvider arg0, Object arg1, Object arg2);

    public abstract boolean onRouteMatched(RouteProvider arg0, RouteDescriptor arg1, RouteDescriptor arg2);

    public abstract void onDispose();

    public abstract void onRouteChanged(RouteDescriptor arg0, RouteDescriptor arg1);

    public abstract void onThreadBound(RouteDescriptor arg0, Thread arg1);

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts it, and
        // erasure makes the cast a no-op at runtime. The declared return type lets callers write
        // throw sneakyThrow(x).
        throw (T) thrown;
    }
}
