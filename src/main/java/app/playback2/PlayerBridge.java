/*
 * Sends remote playback commands to whichever player is open and answers each with a JSON status.
 * runCommand prefers a live WebPlayerActivity for every command except load; otherwise it drives
 * MainActivity's native player and builds the status from the activity's fields. The same object
 * also serves as the window-insets listener and as the controller-visibility callback, which
 * copies visibility onto the control bar. It also sends page events into the activity's WebView.
 * It keeps no state of its own; everything is read from and written to the activity it wraps.
 */
package app.playback2;

import android.view.View;
import android.widget.FrameLayout;

import com.normerel.app.MainActivity;
import com.normerel.app.R;
import com.normerel.app.WebPlayerActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerBridge implements y.OnApplyWindowInsetsListener, d3.ControllerVisibilityListener {

    public final MainActivity activity;

    public PlayerBridge(final MainActivity activity) {
        this.activity = activity;
    }

    // Runs a remote command on the open web player, or else on the native player, and returns
    // a status snapshot. Throws PLAYER_UNAVAILABLE or INVALID_COMMAND.
    public JSONObject runCommand(final String name, final JSONObject arg) throws JSONException {
        // A non-null static instance means a web player is open, and it takes every command except
        // load.
        final WebPlayerActivity webPlayer = WebPlayerActivity.activeInstance;
        if (webPlayer != null) {
            // load skips this block: the web player is finished below and the native path starts
            // the new media.
            if (!name.equals("load")) {
                final boolean play = name.equals("play");
                final boolean pause = name.equals("pause");
                switch (name) {
                    case "play":
                    // The shared call passes 1 for play and 0 for pause; these cases never reach
                    // the -1 branch of the ternary.
                    case "pause": webPlayer.runPlayerScript(0, false, -1, play ? 1 : pause ? 0 : -1, -1, null); break;
                    // positionMs is sent in seconds, so 90500 becomes 90.5. It is also stored, so
                    // the status built below already reports the target.
                    case "seek": webPlayer.runPlayerScript(0, false, arg.getLong("positionMs") / 1000.0, -1, -1, null);
                             webPlayer.positionMs = arg.getLong("positionMs"); break;
                    case "volume": webPlayer.runPlayerScript(0, false, -1, -1, arg.getDouble("volume"), null); break;
                    case "stop": webPlayer.backToGuide(); break;
                    // status and attach change nothing and only report state.
                    case "status":
                    case "attach": break;
                    default: throw new IllegalArgumentException("INVALID_COMMAND");
                }

                // Web player state array: [0] paused, [1] ad, [3] duration s, [4] volume, [5] ready.
                final JSONArray state = webPlayer.playerState;
                final boolean stateKnown = state != null;
                // pause always reports not playing, and play or an unknown state reports playing.
                // Otherwise the paused flag is inverted, so state[0] true gives false.
                final boolean isPlaying =
                        pause ? false : (play || !stateKnown ? true : !state.getBoolean(0));
                // stop always reports idle. Otherwise the player reports loading until the state
                // array exists and its ready flag is set.
                final String webState = name.equals("stop") ? "idle" :
                        (!stateKnown ? "loading" :
                                state.getBoolean(5) ? (isPlaying ? "playing" : "paused") : "loading");
                final JSONObject webStatus = new JSONObject()
                        .put("state", webState)
                        .put("title", webPlayer.getIntent().getStringExtra("name"))
                        .put("playbackId", webPlayer.sessionId)
                        .put("positionMs", webPlayer.positionMs)
                        .put("durationMs", stateKnown ? Math.max(0, Math.round(state.getDouble(3) * 1000)) : 0)
                        .put("volume", stateKnown ? state.getDouble(4) : 1.0);
                // The ad key is present only while an ad plays; otherwise it is left out rather
                // than set to false.
                return stateKnown && state.getBoolean(1) ? webStatus.put("ad", true) : webStatus;
            }
            // For load, the web player closes and control continues to the native path below.
            webPlayer.finish();
        }

        // attach succeeds only against an open web player.
        if (name.equals("attach")) throw new IllegalArgumentException("PLAYER_UNAVAILABLE");
        // load and stop run before the player null check, so they work with no native player;
        // status skips straight to the snapshot.
        if (name.equals("load")) activity.playVideo(CastCommands.sanitizeMedia(arg));
        else if (name.equals("stop")) activity.closePlayer(false);
        else if (!name.equals("status")) {
            final app.playback.ExoPlayerImpl player = activity.player;
            if (player == null) throw new IllegalArgumentException("PLAYER_UNAVAILABLE");
            switch (name) {
                case "captions": activity.applyCaptionStyle(arg); break;
                case "seek": player.k(5, arg.getLong("positionMs")); break;
                case "play": player.d0(); player.a0(1, true); break;
                case "pause": player.d0(); player.a0(1, false); break;
                case "volume": {
                    float vol = (float) arg.getDouble("volume");
                    player.d0();
                    vol = x0.Util.h(vol, 0.0f, 1.0f);
                    // An unchanged volume returns early, so no message or VolumeChangedEvent is
                    // sent.
                    if (player.d0 == vol) break;
                    player.d0 = vol;
                    player.l.n.b(32, vol).b();
                    player.m.n(22, new b1.VolumeChangedEvent(vol));
                    break;
                }
                case "speed": {
                    final float newSpeed = (float) arg.getDouble("speed");
                    final u0.PlaybackParameters previousSpeed = player.E();
                    // Only the first value changes; the second is copied from the current
                    // parameters.
                    player.T(new u0.PlaybackParameters(newSpeed, previousSpeed.b));
                    break;
                }
                case "track": {
                    final String type = arg.getString("trackType");
                    final String id = arg.getString("trackId");
                    // 1 is the audio track type, 3 the text track type.
                    final int trackType = type.equals("audio") ? 1 : 3;
                    final o1.ParametersBuilder builder = new o1.ParametersBuilder(player.I());
                    builder.b(trackType);
                    if (id.equals("off") || id.equals("auto")) {
                        // off passes true and auto passes false to l, and no override is added.
                        builder.l(trackType, id.equals("off"));
                    } else {
                        // Track ids are "group:track" indexes, as listed in the status tracks.
                        final String[] parts = id.split(":");
                        final int g = Integer.parseInt(parts[0]);
                        final int ti = Integer.parseInt(parts[1]);
                        final t5.ImmutableList tl = player.A().a;
                        if (g >= tl.size())
                            throw new IllegalArgumentException("INVALID_COMMAND");
                        final u0.TracksGroup group = (u0.TracksGroup) tl.get(g);
                        // Rejects a group of the other type, such as an audio group named in a
                        // text request, and a track index past the group's count a.
                        if (group.b.c != trackType || ti >= group.a || !group.b(ti))
                            throw new IllegalArgumentException("INVALID_COMMAND");
                        builder.l(trackType, false);
                        builder.f(new u0.TrackSelectionOverride(group.b, t5.ImmutableList.o(ti)));
                        // Each path applies the builder once: here for a specific track, and below
                        // for off or auto.
                        player.V(builder.a());
                        break;
                    }
                    player.V(builder.a());
                    break;
                }
                default: throw new IllegalArgumentException("INVALID_COMMAND");
            }
        }

        // Player state 2 is buffering, 4 is ended.
        final String state;
        // The checks run in order. A pending route reports error even while a player exists, and
        // introSkipped reports ended before the player is asked.
        if (!activity.pendingRoute.isEmpty()) state = "error";
        else if (activity.introSkipped) state = "ended";
        else if (activity.player == null) state = "idle";
        else if (activity.player.F() == 2) state = "loading";
        else if (activity.player.F() == 4) state = "ended";
        else state = activity.player.i() ? "playing" : "paused";
        final JSONObject status = new JSONObject()
                .put("state", state)
                .put("title", activity.titleView.getText().toString())
                .put("playbackId", activity.playbackId)
                .put("positionMs", activity.player == null ? 0 : Math.max(0, activity.player.x()))
                .put("durationMs", activity.player == null ? 0 : Math.max(0, activity.player.C()));
        final double volume;
        if (activity.player == null) {
            volume = 1.0;
        } else {
            activity.player.d0();
            volume = activity.player.d0;
        }
        status.put("volume", volume);

        // Audio and text tracks, at most 100, with ids "group:track".
        if (activity.player != null) {
            final JSONArray tracks = new JSONArray();
            // g counts every group, including skipped ones, so ids match the indexes the track
            // command looks up.
            final t5.UnmodifiableListIterator groups = activity.player.A().a.listIterator(0);
            int g = 0;
            while (groups.hasNext()) {
                final u0.TracksGroup tg = (u0.TracksGroup) groups.next();
                final int type = tg.b.c;
                if (type == 1 || type == 3) {
                    // At most 100 tracks are listed across all groups. Once the limit is reached,
                    // later groups are still walked but add nothing.
                    for (int i = 0; i < tg.a && tracks.length() < 100; i++) {
                        final u0.Format f = tg.a(i);
                        final String lang = f.d_2 == null ? "und" : f.d_2;
                        // For example, language "fr" under an English default locale, with f.b
                        // "Commentary" and f.G 6, gives "French · Commentary · 6 channels".
                        String label = lang.equals("und") ? "Unknown language" : Locale.forLanguageTag(lang).getDisplayLanguage(Locale.getDefault());
                        if (f.b != null && !f.b.isBlank()) label += " · " + f.b;
                        if (f.G > 0) label += " · " + f.G + " channels";
                        tracks.put(new JSONObject().put("id", g + ":" + i)
                                .put("type", type == 1 ? "audio" : "text").put("label", label)
                                .put("language", lang).put("selected", tg.e[i]).put("supported", tg.b(i)));
                    }
                }
                g++;
            }
            status.put("tracks", tracks).put("speed", activity.player.E().a)
                    .put("captionScale", activity.subtitleScale)
                    .put("captionBackground", activity.subtitleBackground);
        }

        // The failure text in pendingRoute is sent as the reason.
        if (!activity.pendingRoute.isEmpty()) {
            status.put("error", "CAST_PLAYBACK_FAILED").put("reason", activity.pendingRoute);
        }
        return status;
    }

    // The control bar shows and hides with the player's own controls.
    public void a(final int visibility) {
        // Both must exist, so visibility changes before the native player is created are ignored.
        if (activity.controlsBar != null && activity.player != null) {
            activity.controlsBar.setVisibility(visibility);
        }
    }

    // Dispatches a CustomEvent in the page; false when no page can receive it.
    public boolean dispatchEvent(final String name, final JSONObject detail) {
        final MainActivity activity = this.activity;
        if (activity.webView == null || activity.isFinishing()) return false;
        // The name is quoted as a JSON string and detail is written as its JSON text, giving for
        // example dispatchEvent(new CustomEvent("ready",{detail:{"a":1}})).
        final String script = "dispatchEvent(new CustomEvent("
                + JSONObject.quote(name) + ",{detail:" + detail + "}))";
        // The script is queued for the UI thread, so true means only that it was queued.
        activity.runOnUiThread(new CastEventDispatcher(activity, script, 1));
        return true;
    }

    // Applies window insets to the root, or to the player controls while the player is shown.
    public y.WindowInsetsCompat c(final View view, final y.WindowInsetsCompat u) {
        final r.Insets bars = u.a.f(135);
        final MainActivity a = activity;
        // While the player shows, the root gets no padding and the insets move to the player
        // controls.
        final boolean hideSystemBars = a.playerView != null && a.playerView.getVisibility() == View.VISIBLE;
        if (hideSystemBars) view.setPadding(0, 0, 0, 0);
        else view.setPadding(bars.a, bars.b, bars.c, bars.d);

        if (a.playerView != null) {
            final View playerControls = a.playerView.findViewById(R.id.exo_controller);
            if (playerControls != null) {
                if (hideSystemBars) playerControls.setPadding(bars.a, bars.b, bars.c, bars.d);
                else playerControls.setPadding(0, 0, 0, 0);
            }
        }
        if (a.controlsBar != null) {
            final float density = a.getResources().getDisplayMetrics().density;
            // rail, top and end are zero unless the player is shown, so insets push the control
            // bar only when the root has no padding.
            final int rail = hideSystemBars ? bars.a : 0;
            final int top = hideSystemBars ? bars.b : 0;
            final int end = hideSystemBars ? bars.c : 0;
            // Sizes are dp scaled by density. At 2.0, side is 40 px, top padding is 28 px plus the
            // top inset, and bottom padding is 56 px.
            final int side = Math.round(20 * density);
            a.controlsBar.setPadding(side + rail, Math.round(14 * density) + top,
                    side + end, Math.round(28 * density));

            final int bottom = hideSystemBars ? bars.d : 0;
            final int anchor = Math.round(32 * density);
            // Both popups must sit in a FrameLayout. At density 3 with no insets, each gets a 96
            // px end margin and a 288 px bottom margin.
            for (final View popup : new View[]{a.creditsPanel, a.skipIntroButton}) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popup.getLayoutParams();
                params.setMargins(0, 0, anchor + end, Math.round(96 * density) + bottom);
                popup.setLayoutParams(params);
            }

            final int pad = Math.round(16 * density);
            final FrameLayout.LayoutParams toast = (FrameLayout.LayoutParams) a.toastView.getLayoutParams();
            // pad is 16 dp, so the toast keeps 48 dp from each side and the top and 96 dp from the
            // bottom, plus any active insets.
            toast.setMargins(rail + pad * 3, top + pad * 3, end + pad * 3, bottom + pad * 6);
            a.toastView.setLayoutParams(toast);
        }
        // The insets are returned as received, so they are not consumed here.
        return u;
    }

}
