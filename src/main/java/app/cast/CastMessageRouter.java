/*
 * Holds six untyped Object fields whose meaning depends on which constructor or caller filled
 * them: sign-in scopes, codec setup, transport-event properties, media-period slots with a
 * timeline map, tint resource id arrays, or cast routing state. In the routing role, handleMessage
 * checks the request id and the sender activity, answers device-selection and default-device
 * commands itself, and passes allowed playback commands to runCommand once a target is set.
 * runCommand sends the command to the "firetv" or "google" receiver and reports the outcome
 * through a ServiceStatusCallback that wraps the reply. The static helpers build tint lists, apply
 * color filters and match the player position against media-period markers.
 */
package app.cast;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import app.playback.CommandTask;
import app.playback.PlaybackTask;

import app.playback2.ActivityChecks;
import app.playback2.CastDiscoveryPoller;
import app.playback2.CastResultConsumer;
import app.playback2.ServiceStatusCallback;
import app.playback2.HelperUtils;
import app.playback2.DeviceSelectionListener;
import app.playback2.DiscoveryCallback;
import app.playback2.DispatchTask;
import app.playback2.CastSessionManager;
import app.playback2.ServiceAddress;
import app.playback2.CastController;
import app.playback2.CastCommands;
import app.playback2.StatusPoller;
import app.playback2.ResultConsumer;

import builders.ImmutableMapBuilder;

import app.callbacks.ResultWrapper;
import callbacks.ReplyCallback;

import castclient.CastMediaClient;
import castclient.ControlRequest;
import castclient.MediaRequest;
import castclient.RateRequest;

import castmedia.CastMetadata;
import castmedia.LoadRequestData;
import castmedia.SeekOptions;

import checks.ThreadGuard;

import codec.CodecInfo;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.normerel.app.MainActivity;
import com.normerel.app.R;

import content.ContextHelper;

import controls.CodecController;

import events.EncodedData;
import events.TransportEvent;

import graphics.ColorBlend;

import collect.ImmutableMap;
import collect.ImmutableList;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.TimelinePeriod;
import media.Timeline;
import app.player.TrackFormat;
import media.WebPlayerHost;

import org.json.JSONArray;
import org.json.JSONObject;

import routing.RouteSelector;

import signin.SignInDefaults;

import source.MediaPeriodId;

import util.MediaUtil;

import widget.DrawableChecks;
import widget.ThemeColors;
import widget.TintManager;
import widget.TintResources;

/**
 * Every method casts the shared fields to the types its role needs, so calling a method on an
 * instance set up for another role fails with a ClassCastException.
 */
public final class CastMessageRouter {
    /**
     * Required scope set, CodecInfo, transport name String or MainActivity, depending on the role.
     */
    public Object activity;
    /**
     * Full scope set, MediaFormat, Integer event value, ImmutableList of period ids, tint id
     * array, or the "firetv" session manager.
     */
    public Object fireTvSession;
    /**
     * Package name, TrackFormat, EncodedData payload, ImmutableMap from period id to Timeline, or
     * the "google" CastController.
     */
    public Object googleCast;
    /**
     * Class name, Surface, event time Long, a MediaPeriodId slot, or the SharedPreferences holding
     * the saved default device.
     */
    public Object prefs;
    /**
     * SignInDefaults.DEFAULT, MediaCrypto, uptime Long, a MediaPeriodId slot, or a tint id array.
     */
    public Object defaultItem;
    /**
     * CodecController, event metadata HashMap, a MediaPeriodId slot, a tint id array, or the
     * routing target string ("google", "firetv" or empty).
     */
    public Object target;

    /**
     * Stores the required scopes as an unmodifiable view and their union with the optional scopes
     * as a separate unmodifiable copy, so later changes to the caller's set never reach
     * fireTvSession.
     */
    public CastMessageRouter(Set scopes, String packageName, String className) {
        Set requiredScopes;
        // A null scope set is treated as empty, so both activity and fireTvSession end up as empty
        // sets.
        if (scopes == null) {
            requiredScopes = Collections.EMPTY_SET;
        } else {
            requiredScopes = Collections.unmodifiableSet(scopes);
        }
        this.activity = requiredScopes;
        Map optionalScopes = Collections.EMPTY_MAP;
        this.googleCast = packageName;
        this.prefs = className;
        this.defaultItem = SignInDefaults.DEFAULT;
        // Copying into a new HashSet gives fireTvSession its own set, unlike activity, which wraps
        // the caller's set.
        HashSet allScopes = new HashSet<>(requiredScopes);
        // The optional scope map is always empty, so nothing is added here.
        Iterator iterator = optionalScopes.values().iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
        this.fireTvSession = Collections.unmodifiableSet(allScopes);
    }

    /**
     * Stores the codec setup values one to one, in argument order, without checks; null arguments
     * stay null.
     */
    public CastMessageRouter(CodecInfo codecInfo, MediaFormat mediaFormat, TrackFormat format, Surface surface,
            MediaCrypto crypto, CodecController controller) {
        this.activity = codecInfo;
        this.fireTvSession = mediaFormat;
        this.googleCast = format;
        this.prefs = surface;
        this.defaultItem = crypto;
        this.target = controller;
    }

    /**
     * Adds an entry to the event's metadata map.
     *
     * @param key   The property key.
     * @param value The property value.
     */
    public void putProperty(String key, String value) {
        // The metadata map must already be in target; any other type there fails this cast with a
        // ClassCastException before the null check is reached.
        HashMap<String, String> autoMetadata = (HashMap<String, String>) this.target;
        if (autoMetadata == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
        autoMetadata.put(key, value);
    }

    /**
     * Collects the name of each null required field into one space-separated list, so a single
     * exception names all the gaps; for example, with activity and googleCast null the message
     * ends in " transportName encodedPayload".
     */
    public TransportEvent buildEvent() {
        String missingProperties = "";
        if (this.activity == null) {
            // Assignment rather than append is enough here because this is the first check and the
            // string is still empty.
            missingProperties = " transportName";
        }
        if (this.googleCast == null) {
            missingProperties = missingProperties.concat(" encodedPayload");
        }
        if (this.prefs == null) {
            missingProperties = android.support.v4.media.StaticHelpers.plus(missingProperties, " eventMillis");
        }
        if (this.defaultItem == null) {
            missingProperties = android.support.v4.media.StaticHelpers.plus(missingProperties, " uptimeMillis");
        }
        if (this.target == null) {
            missingProperties = android.support.v4.media.StaticHelpers.plus(missingProperties, " autoMetadata");
        }
        if (!missingProperties.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missingProperties));
        }
        // Each field must hold the exact type cast here (String, Integer, EncodedData, Long, Long,
        // HashMap), or building the event throws a ClassCastException.
        return new TransportEvent((String) this.activity, (Integer) this.fireTvSession, (EncodedData) this.googleCast,
                (Long) this.prefs, (Long) this.defaultItem, (HashMap) this.target);
    }

    /**
     * Linear scan that returns on the first equal id; an empty array gives false and a null array
     * throws a NullPointerException.
     */
    public static boolean contains2(int[] ids, int id) {
        for (int candidate : ids) {
            if (candidate == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * ColorStateList takes the first state set that matches the view's state, so the order
     * matters: disabled beats pressed, pressed beats focused, and the empty set comes last as the
     * catch-all.
     */
    public static ColorStateList createTintList(Context context, int baseColor) {
        int[] colors = new int[4];
        int[][] states = new int[4][];
        int highlight = ThemeColors.getThemeAttrColor(context, R.attr.colorControlHighlight);
        colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        states[0] = ThemeColors.DISABLED_STATE_SET;
        // Pressed and focused both use the highlight composited over the base color, so they look
        // the same; with a base of 0 (fully transparent) they show only the highlight.
        colors[1] = ColorBlend.compositeColors(highlight, baseColor);
        states[1] = ThemeColors.PRESSED_STATE_SET;
        colors[2] = ColorBlend.compositeColors(highlight, baseColor);
        states[2] = ThemeColors.FOCUSED_STATE_SET;
        colors[3] = baseColor;
        states[3] = ThemeColors.EMPTY_STATE_SET;
        return new ColorStateList(states, colors);
    }

    /**
     * Returns the item among {@code reservedPeriods} (or {@code pendingLocation} when the list is empty)
     * that matches the player's current position, or null.
     */
    public static MediaPeriodId findCurrentItem(
            WebPlayerHost host,
            ImmutableList reservedPeriods,
            MediaPeriodId pendingLocation,
            TimelinePeriod period) {
        // The host is cast to CommandTask, so it must be one; the method reads the timeline,
        // period index and ad state from it and compares them against each marker.
        CommandTask player2 = (CommandTask) host;
        Timeline timeline = player2.getTimeline();
        int periodIndex = player2.getPeriodIndex();
        // An empty timeline has no period uid, and matchesPosition then fails for every marker
        // because it compares a uid against null.
        Object periodUid = timeline.isEmpty() ? null : timeline.getUid(periodIndex);
        // Despite its name, this holds the index of the next ad group after the content position,
        // or -1 while an ad plays or the timeline is empty. getPeriod fills the period scratch
        // object before positionInWindowUs is read, because Java evaluates the receiver call
        // before its argument, which turns the window position into a period position.
        int playbackPositionMs =
                !player2.isPlayingAd() && !timeline.isEmpty()
                        ? timeline.getPeriod(periodIndex, period, false).getAdGroupIndexAfterPositionUs(
                                MediaUtil.msToUs(player2.getContentPosition()) - period.positionInWindowUs)
                        : -1;
        // Markers are tried in list order and the first match wins, so an earlier duplicate hides
        // later ones.
        for (int i = 0; i < reservedPeriods.size(); i++) {
            MediaPeriodId marker = (MediaPeriodId) reservedPeriods.get(i);
            if (matchesPosition(
                    marker,
                    periodUid,
                    player2.isPlayingAd(),
                    player2.getAdGroupIndex(),
                    player2.getAdIndexInAdGroup(),
                    playbackPositionMs)) {
                return marker;
            }
        }

        // pendingLocation is only a fallback: it is checked only when the reserved list is empty,
        // never when the list has entries and none of them match.
        if (reservedPeriods.isEmpty()
                && pendingLocation != null
                && matchesPosition(
                pendingLocation,
                periodUid,
                player2.isPlayingAd(),
                player2.getAdGroupIndex(),
                player2.getAdIndexInAdGroup(),
                playbackPositionMs)) {
            return pendingLocation;
        }
        return null;
    }

    /**
     * marker.periodUid must not be null, since equals is called on it. During an ad, the ad group
     * and ad index must both match. Outside an ad, the marker must be a content marker
     * (adGroupIndex -1) and its next ad group must equal the one the player computed. For example,
     * content before ad group 1 matches a marker (uid, -1, next 1).
     */
    public static boolean matchesPosition(
            MediaPeriodId marker,
            Object id,
            boolean isPlayingAd,
            int adGroupIndex,
            int adIndexInAdGroup,
            int nextAdGroupIndex) {
        Object adsId = marker.periodUid;
        int adIndex = marker.adGroupIndex;
        if (!adsId.equals(id)) {
            return false;
        }
        if (isPlayingAd && adIndex == adGroupIndex && marker.adIndexInAdGroup == adIndexInAdGroup) {
            return true;
        }
        return !isPlayingAd && adIndex == -1 && marker.nextAdGroupIndex == nextAdGroupIndex;
    }

    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        PorterDuffColorFilter porterDuffColorFilter;
        // Mutating first gives the drawable its own state, so the filter does not tint other
        // drawables that share the same constant state.
        if (DrawableChecks.canSafelyMutate(drawable)) {
            drawable = drawable.mutate();
        }
        // A null mode falls back to TintManager.DEFAULT_MODE.
        if (mode == null) {
            mode = TintManager.DEFAULT_MODE;
        }
        PorterDuff.Mode defaultMode = TintManager.DEFAULT_MODE;
        // The filter lookup runs while holding the TintManager class monitor, so concurrent
        // callers get it one at a time.
        synchronized (TintManager.class) {
            porterDuffColorFilter = TintResources.getPorterDuffColorFilter(color, mode);
        }
        drawable.setColorFilter(porterDuffColorFilter);
    }

    /**
     * Maps a period id to the new timeline when that timeline still contains its uid. Otherwise it
     * keeps the timeline this id had in the previous map, if there was one, and drops the id when
     * there was none. A null id adds nothing.
     */
    public void dispatchItem(ImmutableMapBuilder dispatcher, MediaPeriodId item, Timeline timeline) {
        if (item == null) {
            return;
        }
        if (timeline.getIndex(item.periodUid) != -1) {
            dispatcher.put(item, timeline);
        } else {
            Timeline nestedTimeline = (Timeline) ((ImmutableMap) this.googleCast).get(item);
            if (nestedTimeline != null) {
                dispatcher.put(item, nestedTimeline);
            }
        }
    }

    /**
     * With a non-empty period list, each listed id plus the prefs slot (when not already listed)
     * is carried over. With an empty list, the defaultItem, target and prefs slots are used
     * instead.
     */
    public void updateSelection(Timeline newTimeline) {
        ImmutableMapBuilder dispatcher = new ImmutableMapBuilder(/* size= */ 4, 8);
        // googleCast must hold the current ImmutableMap on entry, since dispatchItem reads it. It
        // is replaced by the new map at the end.
        if (!((ImmutableList) this.fireTvSession).isEmpty()) {
            for (int i = 0; i < ((ImmutableList) this.fireTvSession).size(); i++) {
                dispatchItem(dispatcher, (MediaPeriodId) ((ImmutableList) this.fireTvSession).get(i), newTimeline);
            }
            if (!((ImmutableList) this.fireTvSession).contains((MediaPeriodId) this.prefs)) {
                dispatchItem(dispatcher, (MediaPeriodId) this.prefs, newTimeline);
            }
        } else {
            dispatchItem(dispatcher, (MediaPeriodId) this.defaultItem, newTimeline);
            // Each item is added only once, even when the slots hold equal items.
            if (!Objects.equals((MediaPeriodId) this.target, (MediaPeriodId) this.defaultItem)) {
                dispatchItem(dispatcher, (MediaPeriodId) this.target, newTimeline);
            }
            if (!Objects.equals((MediaPeriodId) this.prefs, (MediaPeriodId) this.defaultItem)
                    && !Objects.equals((MediaPeriodId) this.prefs, (MediaPeriodId) this.target)) {
                dispatchItem(dispatcher, (MediaPeriodId) this.prefs, newTimeline);
            }
        }
        // The new map replaces the old one only after every dispatchItem call has read from the
        // old map.
        this.googleCast = dispatcher.build(true);
    }

    /**
     * Maps a drawable resource id to its tint list. Fixed ids are checked first, then the id
     * arrays in fireTvSession, defaultItem and target in that order, then the seekbar thumb. An id
     * found nowhere gives null, and an id listed in several arrays takes the first array's tint.
     */
    public ColorStateList getTintList(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            Object lock = ContextHelper.lock;
            return context.getColorStateList(R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            Object lock = ContextHelper.lock;
            return context.getColorStateList(R.color.abc_tint_switch_track);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeColors.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // Without a stateful theme list, all three thumb colors come from theme attributes.
            // With a stateful one, the disabled and default colors come from that list, and only
            // the checked color comes from colorControlActivated.
            if (thumbColors == null || !thumbColors.isStateful()) {
                states[0] = ThemeColors.DISABLED_STATE_SET;
                colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = ThemeColors.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            } else {
                states[0] = ThemeColors.DISABLED_STATE_SET;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = thumbColors.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createTintList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorButtonNormal));
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            // A base color of 0 is fully transparent, so the borderless button shows nothing at
            // rest and only the highlight when pressed or focused.
            return createTintList(context, 0);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createTintList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorAccent));
        }
        if (resId == R.drawable.abc_spinner_mtrl_am_alpha
                || resId == R.drawable.abc_spinner_textfield_background_material) {
            Object lock = ContextHelper.lock;
            return context.getColorStateList(R.color.abc_tint_spinner);
        }
        if (contains2((int[]) this.fireTvSession, resId)) {
            return ThemeColors.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        }
        if (contains2((int[]) this.defaultItem, resId)) {
            Object lock = ContextHelper.lock;
            return context.getColorStateList(R.color.abc_tint_default);
        }
        if (contains2((int[]) this.target, resId)) {
            Object lock = ContextHelper.lock;
            return context.getColorStateList(R.color.abc_tint_btn_checkable);
        }
        if (resId == R.drawable.abc_seekbar_thumb_material) {
            Object lock = ContextHelper.lock;
            return context.getColorStateList(R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Sends a playback command to the connected Fire TV or Google Cast device and reports the
     * outcome through {@code reply}.
     */
    public void runCommand(String command, JSONObject payload, ReplyCallback reply) {
        // The handler wraps the reply; every outcome on the "firetv" and "google" paths goes
        // through it, while an unknown target answers the raw reply at the end.
        ServiceStatusCallback handler = new ServiceStatusCallback(this, command, reply);
        // target must be a non-null String; a null target throws a NullPointerException here,
        // before any reply is sent.
        if (((String) this.target).equals("firetv")) {
            CastSessionManager fireTv = (CastSessionManager) this.fireTvSession;
            // The "firetv" path runs the command on the session manager's executor, and
            // DispatchTask reports through the handler.
            fireTv.executor.execute(new DispatchTask(fireTv, command, payload, handler, 0));
            return;
        }
        if (((String) this.target).equals("google")) {
            CastController castController = (CastController) this.googleCast;
            StatusPoller statusListener = castController.statusPoller;
            try {
                // A missing client is raised as DEVICE_DISCONNECTED so the catch block below
                // reports it under that known code.
                CastMediaClient client = castController.getMediaStatus();
                if (client == null) {
                    throw new IllegalArgumentException("DEVICE_DISCONNECTED");
                }
                CopyOnWriteArrayList listeners = client.listeners;
                if (command.equals("load")) {
                    // The request needs "url", "playbackId" and "positionMs"; if any is missing,
                    // getString or getLong throws a JSONException, and its message is not a known
                    // code, so the caller sees CAST_FAILED.
                    JSONObject request = CastCommands.sanitizeMedia(payload);
                    JSONObject headers = request.optJSONObject("headers");
                    // Sources that need headers or use these containers cannot be played by the receiver.
                    if (headers != null && headers.length() > 0
                            || new URI(request.getString("url")).getPath().toLowerCase(Locale.ROOT)
                                    .matches(".*\\.(mkv|avi|ts|ass|ssa)$")) {
                        throw new IllegalArgumentException("SOURCE_NOT_CAST_COMPATIBLE");
                    }
                    // These controller fields are set before the request is sent; tracksApplied is
                    // cleared so the track state is treated as not yet applied for the new media.
                    castController.title = request.optString("title");
                    castController.playbackId = request.getString("playbackId");
                    castController.language = request.optString("audioLanguage", "en");
                    castController.tracksApplied = false;
                    ThreadGuard.checkMainThread();
                    // Removing before adding means a repeated load does not leave an earlier
                    // registration of the status poller in the listener list.
                    listeners.remove(statusListener);
                    client.addListener(statusListener);
                    String path = new URI(request.getString("url")).getPath().toLowerCase(Locale.ROOT);
                    // The content type is chosen from the path suffix: .m3u8 gives the HLS type,
                    // .mpd gives DASH, .webm gives WebM, and any other path falls back to
                    // video/mp4.
                    String mimeType = path.endsWith(".m3u8") ? "application/x-mpegURL"
                            : path.endsWith(".mpd") ? "application/dash+xml"
                            : path.endsWith(".webm") ? "video/webm" : "video/mp4";
                    CastMetadata metadata = new CastMetadata(1);
                    String title = castController.title;
                    CastMetadata.checkKey("com.google.android.gms.cast.metadata.TITLE");
                    metadata.bundle.putString("com.google.android.gms.cast.metadata.TITLE", title);
                    ArrayList tracks = new ArrayList<>();
                    JSONArray subtitles = request.optJSONArray("subtitles");
                    // Only .vtt subtitles become tracks. Track ids are the array position plus
                    // one, so skipped entries leave gaps; for example, [srt, vtt] gives the VTT
                    // track id 2.
                    for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
                        JSONObject subtitle = subtitles.getJSONObject(i);
                        boolean isVtt = new URI(subtitle.getString("url")).getPath()
                                .toLowerCase(Locale.ROOT).endsWith(".vtt");
                        if (isVtt) {
                            String label = subtitle.optString("label");
                            String language = subtitle.optString("lang", "und");
                            String url = subtitle.getString("url");
                            tracks.add(new MediaTrack(i + 1, 1, url, "text/vtt", label, language, 1, null, null));
                        }
                    }
                    String url = request.getString("url");
                    MediaInfo info = new MediaInfo(url, 1, mimeType, metadata, -1L, tracks, null, null, null, null,
                            null, null, -1L, null, null, null, null);
                    long positionMs = request.getLong("positionMs");
                    LoadRequestData loadRequest = new LoadRequestData(info, null, Boolean.TRUE, positionMs, 1.0, null,
                            null, null, null, null, null, 0L);
                    ThreadGuard.checkMainThread();
                    BasePendingResult result;
                    // Without a session, a not-connected result stands in for the request, so the
                    // result consumer runs on both branches.
                    if (!client.hasSession()) {
                        result = CastMediaClient.createNotConnectedResult();
                    } else {
                        MediaRequest mediaRequest = new MediaRequest(client, loadRequest, 1);
                        CastMediaClient.enqueue(mediaRequest);
                        result = mediaRequest;
                    }
                    // Load returns here, so the shared status reply after the branches is skipped;
                    // the outcome reaches the handler only through CastResultConsumer.
                    result.F(new CastResultConsumer(castController, handler, 0));
                    return;
                }
                if (command.equals("track")) {
                    String trackType = payload.optString("trackType");
                    // The set is built with a duplicate check, so a repeated literal would throw
                    // here and not fall into the catch-all reporting below.
                    Object[] trackTypes = {"audio", "text"};
                    HashSet allowedTypes = new HashSet<>(2);
                    for (int i = 0; i < 2; i++) {
                        Object type = trackTypes[i];
                        Objects.requireNonNull(type);
                        if (!allowedTypes.add(type)) {
                            throw new IllegalArgumentException(android.support.v4.media.StaticHelpers.withPrefix(type,
                                    "duplicate element: "));
                        }
                    }
                    // A missing trackType becomes "" and is rejected. Text tracks may be set to
                    // "off", but audio may not, so "off" is refused only for audio.
                    if (!Collections.unmodifiableSet(allowedTypes).contains(trackType)
                            || trackType.equals("audio") && payload.optString("trackId").equals("off")) {
                        throw new IllegalArgumentException("INVALID_COMMAND");
                    }
                    castController.tracksApplied = false;
                    // The track ids come from the current media client, the requested id and the
                    // audio language stored by the last load.
                    long[] trackIds = HelperUtils.activeTrackIds(client, trackType, payload.optString("trackId"),
                            castController.language);
                    ThreadGuard.checkMainThread();
                    BasePendingResult result;
                    if (!client.hasSession()) {
                        result = CastMediaClient.createNotConnectedResult();
                    } else {
                        MediaRequest mediaRequest = new MediaRequest(client, trackIds, 3);
                        CastMediaClient.enqueue(mediaRequest);
                        result = mediaRequest;
                    }
                    result.F(new CastResultConsumer(castController, handler, 1));
                    return;
                }
                if (command.equals("speed")) {
                    double speed = payload.optDouble("speed", -1.0);
                    // The accepted speed range is 0.5 to 2.0 inclusive. A missing value (-1) is
                    // rejected, and so is NaN, because both comparisons with NaN are false.
                    if (!(speed >= 0.5) || !(speed <= 2.0)) {
                        throw new IllegalArgumentException("INVALID_COMMAND");
                    }
                    ThreadGuard.checkMainThread();
                    BasePendingResult result;
                    if (!client.hasSession()) {
                        result = CastMediaClient.createNotConnectedResult();
                    } else {
                        RateRequest rateRequest = new RateRequest(client, speed);
                        CastMediaClient.enqueue(rateRequest);
                        result = rateRequest;
                    }
                    result.F(new CastResultConsumer(castController, handler, 2));
                    return;
                }
                if (command.equals("stop")) {
                    castController.tracksApplied = false;
                    ThreadGuard.checkMainThread();
                    // The status poller is unregistered before the stop request, so no status
                    // updates from this client follow the stop.
                    listeners.remove(statusListener);
                    ThreadGuard.checkMainThread();
                    if (!client.hasSession()) {
                        CastMediaClient.createNotConnectedResult();
                    } else {
                        CastMediaClient.enqueue(new ControlRequest(client, 4, false));
                    }
                    j4.CastContext sessions = castController.sessionManager;
                    ThreadGuard.checkMainThread();
                    // The session is ended even when no media session was active and no stop
                    // request was queued.
                    sessions.c.endSession(true);
                } else if (command.equals("pause")) {
                    ThreadGuard.checkMainThread();
                    if (!client.hasSession()) {
                        CastMediaClient.createNotConnectedResult();
                    } else {
                        CastMediaClient.enqueue(new ControlRequest(client, 3, false));
                    }
                } else if (command.equals("seek")) {
                    long positionMs = payload.optLong("positionMs", -1L);
                    // A missing position defaults to -1 and is rejected; 0 is a valid seek to the
                    // start.
                    if (positionMs < 0L) {
                        throw new IllegalArgumentException("INVALID_COMMAND");
                    }
                    client.seek(new SeekOptions(positionMs));
                } else if (command.equals("play")) {
                    ThreadGuard.checkMainThread();
                    if (!client.hasSession()) {
                        CastMediaClient.createNotConnectedResult();
                    } else {
                        CastMediaClient.enqueue(new ControlRequest(client, 5, false));
                    }
                } else if (command.equals("volume")) {
                    double volume = payload.optDouble("volume", -1.0);
                    // The accepted volume range is 0.0 to 1.0 inclusive; a missing value or NaN is
                    // rejected, as with speed.
                    if (!(volume >= 0.0) || !(volume <= 1.0)) {
                        throw new IllegalArgumentException("INVALID_COMMAND");
                    }
                    castController.getCastSession().setVolume(volume);
                } else if (!command.equals("status")) {
                    throw new IllegalArgumentException("INVALID_COMMAND");
                }
                // Control commands answer with the current playback status.
                handler.onResult(null, castController.buildStatusJson());
                return;
            } catch (Exception e) {
                // A known code is passed on unchanged, so
                // IllegalArgumentException("INVALID_COMMAND") is reported as INVALID_COMMAND. A
                // null message is compared as "" and becomes CAST_FAILED.
                String message = e.getMessage();
                Object[] codes = {"SOURCE_NOT_CAST_COMPATIBLE", "INVALID_MEDIA", "INVALID_COMMAND",
                        "DEVICE_DISCONNECTED"};
                HashSet knownErrors = new HashSet<>(4);
                for (int i = 0; i < 4; i++) {
                    Object code = codes[i];
                    Objects.requireNonNull(code);
                    if (!knownErrors.add(code)) {
                        throw new IllegalArgumentException(android.support.v4.media.StaticHelpers.withPrefix(code,
                                "duplicate element: "));
                    }
                }
                // Unknown failures are reported with a generic code.
                handler.onResult(!Collections.unmodifiableSet(knownErrors).contains(message == null ? "" : message)
                        ? "CAST_FAILED" : message, null);
                return;
            }
        }
        // Reached only when target is neither "firetv" nor "google", for example the empty string.
        reply.onResult("DEVICE_DISCONNECTED", null);
    }

    /**
     * Handles a cast message from the web UI. Requests whose id is not valid are ignored.
     */
    public void handleMessage(String requestId, String command, JSONObject payload) {
        // The fields are cast up front, so an instance not set up for routing fails here, even for
        // commands that do not use every field.
        CastController castController = (CastController) this.googleCast;
        CastSessionManager fireTv = (CastSessionManager) this.fireTvSession;
        SharedPreferences preferences = (SharedPreferences) this.prefs;
        // Ids must be 1 to 80 letters, digits or hyphens; any other id gets no reply at all, since
        // no reply object exists yet.
        if (!requestId.matches("[A-Za-z0-9-]{1,80}")) {
            return;
        }
        ReplyCallback reply = new ReplyCallback(this, 5, requestId);
        // Once the sender activity is unavailable, every command is answered with
        // SENDER_UNAVAILABLE and none of them runs.
        if (ActivityChecks.isUnavailable((MainActivity) this.activity)) {
            reply.onResult("SENDER_UNAVAILABLE", null);
            return;
        }
        // Failures while building or sending a reply are ignored.
        if (command.equals("capabilities")) {
            try {
                // Only "google" depends on runtime state (whether casting is available); the other
                // flags are constant.
                reply.onResult(null,
                        new JSONObject().put("enabled", true).put("google", castController.isCastAvailable())
                                .put("firetv", true).put("defaults", true));
            } catch (Exception ignored) {
            }
            return;
        }
        if (command.equals("destination")) {
            try {
                String savedTarget = preferences.getString("target", "");
                String identity = preferences.getString("identity", "");
                String name = preferences.getString("name", "");
                // Only a "firetv" default has its name resolved through the session manager; a
                // "google" default reports the stored name. The state is always "idle".
                String deviceName = savedTarget.equals("firetv")
                        ? fireTv.resolveDeviceName(identity, identity, name) : name;
                reply.onResult(null,
                        new JSONObject().put("state", "idle").put("deviceName", deviceName).put("target", savedTarget));
            } catch (Exception ignored) {
            }
            return;
        }
        if (command.equals("save-default")) {
            // Saving needs a live target: "google" needs a session device id, "firetv" needs a
            // non-empty host, and an empty target is refused outright.
            if (((String) this.target).isEmpty()
                    || ((String) this.target).equals("google") && castController.getSessionDeviceId().isEmpty()
                    || ((String) this.target).equals("firetv") && fireTv.host.isEmpty()) {
                reply.onResult("DEVICE_DISCONNECTED", null);
                return;
            }
            // The name and identity come from the live connection, not from the payload. apply()
            // updates the in-memory preferences at once, so the reply below reads back the name
            // just written.
            preferences.edit().putString("target", (String) this.target)
                    .putString("name", ((String) this.target).equals("google")
                            ? castController.buildStatusJson().optString("deviceName") : fireTv.currentName())
                    .putString("identity", ((String) this.target).equals("google")
                            ? castController.getSessionDeviceId() : fireTv.host)
                    .apply();
            try {
                reply.onResult(null,
                        new JSONObject().put("state", "saved").put("target", (String) this.target)
                                .put("deviceName", preferences.getString("name", "")));
            } catch (Exception ignored) {
            }
            return;
        }
        if (command.equals("clear-default")) {
            // clear() removes every key in these preferences, not only the three written by
            // save-default.
            preferences.edit().clear().apply();
            try {
                reply.onResult(null, new JSONObject().put("state", "idle"));
            } catch (Exception ignored) {
            }
            return;
        }
        if (command.equals("use-default")) {
            String savedTarget = preferences.getString("target", "");
            String identity = preferences.getString("identity", "");
            String name = preferences.getString("name", "");
            if (savedTarget.equals("firetv")) {
                name = fireTv.resolveDeviceName(identity, identity, name);
            }
            // The handler carries the saved target and name, so a successful connection can be
            // reported under the stored device.
            ServiceStatusCallback handler = new ServiceStatusCallback(this, savedTarget, name, reply);
            if (savedTarget.equals("google")) {
                if (identity.isEmpty()) {
                    handler.onResult("DEVICE_DISCONNECTED", null);
                    return;
                }
                // A non-null pendingCallback marks a connection attempt already in progress, and a
                // second use-default gets CAST_BUSY.
                if (castController.pendingCallback == null) {
                    try {
                        if (!castController.isCastAvailable()) {
                            throw new IllegalStateException();
                        }
                        castController.initCast();
                    } catch (Exception e) {
                        handler.onResult("GOOGLE_CAST_UNAVAILABLE", null);
                        return;
                    }
                    RouteSelector selector = castController.sessionManager.a();
                    DiscoveryCallback discoveryCallback = new DiscoveryCallback();
                    castController.castContext.a(selector, discoveryCallback, 1);
                    // The one-element array lets the connect callback and the discovery poller
                    // share a single mutable finished flag.
                    boolean[] finished = {false};
                    androidx.credentials.playservices.CastConnectCallback connectTask = new androidx.credentials.playservices.CastConnectCallback(
                            castController, finished, discoveryCallback, handler, 1);
                    // deviceId and pendingCallback are set before the poller is posted, so both
                    // are in place when the first poll runs.
                    castController.deviceId = identity;
                    castController.pendingCallback = connectTask;
                    // Give discovery 25 seconds to find the saved device.
                    long deadline = SystemClock.uptimeMillis() + 25000L;
                    castController.handler.post(new CastDiscoveryPoller(castController, finished, deadline,
                            connectTask, selector, identity));
                    return;
                }
                handler.onResult("CAST_BUSY", null);
                return;
            }
            if (savedTarget.equals("firetv")) {
                ServiceAddress device = new ServiceAddress(name, identity);
                // The cancelled flag is cleared before the connect task is queued, so an earlier
                // cancel does not stop this attempt.
                fireTv.cancelled = false;
                ResultWrapper connectCallback = new ResultWrapper(fireTv, device, handler, 3);
                fireTv.executor.execute(new PlaybackTask(fireTv, identity, false, connectCallback));
                return;
            }
            // An empty or unknown saved target means there is no default device to connect to.
            reply.onResult("DEVICE_DISCONNECTED", null);
            return;
        }
        if (command.equals("disconnect")) {
            // A Google Cast target's session is ended too, so the device stops playing.
            if (((String) this.target).equals("google")) {
                ThreadGuard.checkMainThread();
                castController.sessionManager.c.endSession(true);
            }
            // Fire TV state is cleared and target reset for either target type, so later playback
            // commands take the no-target path.
            fireTv.clearActive();
            this.target = "";
            try {
                reply.onResult(null, new JSONObject().put("state", "idle"));
            } catch (Exception ignored) {
            }
            return;
        }
        if (command.equals("choose")) {
            // Both chooser commands use a DeviceSelectionListener; "choose" also passes a
            // ResultConsumer, while "choose-google" passes null.
            castController.showDeviceChooser(new DeviceSelectionListener(this, reply, 0), new ResultConsumer(this, 1, reply));
            return;
        }
        if (command.equals("choose-google")) {
            castController.showDeviceChooser(new DeviceSelectionListener(this, reply, 0), null);
            return;
        }
        if (command.equals("prepare")) {
            DeviceSelectionListener listener = new DeviceSelectionListener(this, reply, 1);
            // Preparation runs on the session manager's executor, not on the calling thread.
            fireTv.executor.execute(new androidx.activity.PostedTask(fireTv, 8, listener));
            return;
        }
        // Commands outside this set get INVALID_COMMAND even when a device is connected; the
        // commands handled above never reach it.
        String[] playbackCommands = {"load", "attach", "status", "play", "pause", "seek", "volume", "stop", "track",
                "speed", "captions"};
        HashSet allowedCommands = new HashSet<>(11);
        for (int i = 0; i < 11; i++) {
            String playbackCommand = playbackCommands[i];
            Objects.requireNonNull(playbackCommand);
            if (!allowedCommands.add(playbackCommand)) {
                throw new IllegalArgumentException("duplicate element: " + playbackCommand);
            }
        }
        if (!Collections.unmodifiableSet(allowedCommands).contains(command)) {
            reply.onResult("INVALID_COMMAND", null);
            return;
        }
        // With a target set, every allowed playback command goes to runCommand, which chooses the
        // device path from target.
        if (!((String) this.target).isEmpty()) {
            runCommand(command, payload, reply);
            return;
        }
        // With no target, "status" still succeeds, reporting idle rather than an error.
        if (command.equals("status")) {
            try {
                reply.onResult(null, new JSONObject().put("state", "idle"));
            } catch (Exception ignored) {
            }
            return;
        }
        if (command.equals("load")) {
            // Without a connected device, let the user pick one and load afterwards.
            androidx.credentials.playservices.CastConnectCallback loadAfterChoice = new androidx.credentials.playservices.CastConnectCallback(this,
                    reply, command, payload, 2);
            castController.showDeviceChooser(new DeviceSelectionListener(this, loadAfterChoice, 0),
                    new ResultConsumer(this, 1, loadAfterChoice));
            return;
        }
        // Any other playback command without a target reports DEVICE_DISCONNECTED.
        reply.onResult("DEVICE_DISCONNECTED", null);
    }

    /**
     * Leaves every field null; the fields for the intended role must be assigned before any method
     * that casts them is called.
     */
    public CastMessageRouter() {}
}
