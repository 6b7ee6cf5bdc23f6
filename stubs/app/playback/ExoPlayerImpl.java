// Stand-in for the media player engine's implementation class (ExoPlayerImpl): keeps the playlist, state, position, speed, volume and track selection, has the media opened on prepare, ends at its duration, and tells its listeners; no decoding.
package app.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Surface;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;

import playerutil.ListenerEvent;
import playerutil.ListenerHolder;

public class ExoPlayerImpl extends o.BasePlayer {

    static {
        synchronized (u0.MediaLibraryInfo.class) {
            if (u0.MediaLibraryInfo.a.add("media3.exoplayer")) {
                u0.MediaLibraryInfo.b = u0.MediaLibraryInfo.b + ", media3.exoplayer";
            }
        }
    }

    public final Manager y = new Manager();

    public final Manager z = new Manager();

    public final Manager A = new Manager();

    public d3.h_2 E;

    public final x0.BackgroundStateHandler D;

    public final ExoPlayerImplInternal l;

    public final ListenerSet m;

    public final x0.SystemHandlerWrapper j;

    public final p1.BandwidthMeter u = new p1.DefaultBandwidthMeter();

    public final app.cast.PlayerAnalyticsCollector s = new app.cast.PlayerAnalyticsCollector();

    public final l1.DefaultMediaSourceFactory r;

    public final ArrayList p = new ArrayList();

    public final boolean q = true;

    public l1.DefaultShuffleOrder Q = new l1.DefaultShuffleOrder(new Random());

    public PlaybackInfo p0;

    public Surface V;

    public w0.CueGroup f0 = w0.CueGroup.c;

    public boolean j0;

    public int J;

    public float d0 = 1.0f;

    private final Looper applicationLooper;

    private o1.Parameters trackSelectionParameters = new o1.Parameters();

    private Tracks currentTracks = new Tracks(Collections.emptyList());

    private final ArrayList<u0.TrackGroup> textGroups = new ArrayList<>();

    private boolean opened;

    private long durationMs = -9223372036854775807L;

    private final Runnable end = this::reportEnded;

    public ExoPlayerImpl(ExoPlayerBuilder builder) {
        Looper looper = Looper.myLooper();
        applicationLooper = looper != null ? looper : Looper.getMainLooper();
        j = new x0.SystemHandlerWrapper(new Handler(applicationLooper));
        m = new ListenerSet();
        s.n = new x0.SystemHandlerWrapper(new Handler(applicationLooper));
        l = new ExoPlayerImplInternal(null, 500L);
        D = new x0.BackgroundStateHandler(applicationLooper, new x0.BackgroundStateHandler.Registry(), this);
        Object mediaSourceFactory = builder.d == null ? null : builder.d.get();
        r = mediaSourceFactory instanceof l1.DefaultMediaSourceFactory ? (l1.DefaultMediaSourceFactory) mediaSourceFactory : null;
        n1_2 emptyTimeline = new n1_2(new ArrayList(), Q);
        PlaybackInfo.Period placeholder = new PlaybackInfo.Period(new Object());
        p0 = new PlaybackInfo(emptyTimeline, placeholder, 1, false, new u0.PlaybackParameters(1.0f, 1.0f), false, 0L, SystemClock.elapsedRealtime());
    }

    public void d0() {
        if (Looper.myLooper() != applicationLooper) {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }

    @Override
    public boolean e(int command) {
        d0();
        return !j0;
    }

    public static PlaybackInfo K(PlaybackInfo playbackInfo, int playbackState) {
        return playbackInfo.withState(playbackState);
    }

    public int B(PlaybackInfo playbackInfo) {
        return 0;
    }

    public long y(PlaybackInfo playbackInfo) {
        return playbackInfo.a().s;
    }

    public Pair<Object, Long> M(n1_2 timeline, int windowIndex, long positionMs) {
        if (timeline.p() || windowIndex < 0 || windowIndex >= timeline.d) {
            return null;
        }
        long startMs = positionMs == -9223372036854775807L ? 0L : positionMs;
        return Pair.create(timeline.uids.get(windowIndex), x0.Util.M(startMs));
    }

    public PlaybackInfo L(PlaybackInfo playbackInfo, n1_2 timeline, Pair<Object, Long> periodPosition) {
        if (periodPosition == null) {
            return playbackInfo.withPosition(timeline, new PlaybackInfo.Period(new Object()), 0L);
        }
        return playbackInfo.withPosition(timeline, new PlaybackInfo.Period(periodPosition.first), periodPosition.second);
    }

    public void b0(PlaybackInfo playbackInfo, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason,
            long discontinuityWindowStartPositionUs, int oldMaskingMediaItemIndex, boolean repeatCurrentMediaItem) {
        PlaybackInfo previous = p0;
        p0 = playbackInfo;
        // Only a playback state change reaches listeners from here; the library's player also
        // sends timeline, discontinuity, play-when-ready and is-playing events from its update.
        if (previous.e != playbackInfo.e) {
            final int state = playbackInfo.e;
            m.n(4, listener -> {
                if (listener instanceof app.player.PlayerListener) {
                    ((app.player.PlayerListener) listener).onPlaybackState(state);
                }
            });
        }
        if (playbackInfo.e == 2 && !playbackInfo.a.p()) {
            j.a.post(this::reportReady);
        }
        // The end comes from a timer, not from the renderers running out as in the library: the
        // remaining time over the speed, so 10 s into 60 s at speed 2 posts it after 25000 ms.
        // Every update cancels the timer and sets it again.
        j.a.removeCallbacks(end);
        if (playbackInfo.e == 3 && playbackInfo.l && durationMs != -9223372036854775807L) {
            j.a.postDelayed(end, Math.max(0L, (long) ((durationMs - playbackInfo.a().s / 1000) / playbackInfo.o.a)));
        }
    }

    // The media was opened on the playback thread: it is ready with its duration, or fails.
    void prepared(long durationMs, app.player.ErrorDetail error) {
        if (j0 || p0.e != 2) {
            return;
        }
        if (error != null) {
            b0(K(p0.a(), 1), 0, false, 5, -9223372036854775807L, -1, false);
            m.n(10, listener -> {
                if (listener instanceof app.player.PlayerListener) {
                    ((app.player.PlayerListener) listener).onPlayerError(error);
                }
            });
            return;
        }
        this.durationMs = durationMs;
        opened = true;
        reportReady();
    }

    private void reportEnded() {
        if (!j0 && p0.e == 3) {
            b0(K(p0.a(), 4), 0, false, 0, -9223372036854775807L, -1, false);
        }
    }

    private void reportReady() {
        if (!j0 && opened && p0.e == 2 && !p0.a.p()) {
            if (textGroups.isEmpty()) {
                collectTextGroups();
                updateTracks();
            }
            b0(K(p0.a(), 3), 0, false, 0, -9223372036854775807L, -1, false);
        }
    }

    private void collectTextGroups() {
        for (Object entry : p) {
            Object source = entry instanceof b1.MediaSourceHolderSnapshot ? ((b1.MediaSourceHolderSnapshot) entry).mediaSource() : null;
            if (!(source instanceof u0.ProgressiveMediaSource) || !(((u0.ProgressiveMediaSource) source).localConfiguration().e instanceof java.util.List)) {
                continue;
            }
            for (Object subtitle : (java.util.List<?>) ((u0.ProgressiveMediaSource) source).localConfiguration().e) {
                if (subtitle instanceof u0.SubtitleConfiguration) {
                    u0.SubtitleConfiguration configuration = (u0.SubtitleConfiguration) subtitle;
                    textGroups.add(new u0.TrackGroup(3, new u0.Format(configuration.b, configuration.c, configuration.d, -1)));
                }
            }
        }
    }

    private void updateTracks() {
        if (textGroups.isEmpty()) {
            return;
        }
        o1.Parameters parameters = trackSelectionParameters;
        boolean textDisabled = parameters.disabledTrackTypes.contains(3) || parameters.textOnlyForced;
        boolean textChosen = false;
        boolean overridden = false;
        // Text choice is made here rather than by a track selector. An override's indices win. An
        // override on any text group stops language matching in all groups. Otherwise the first
        // format whose base language matches is chosen, so "en-US" matches "en_gb". At most one
        // format is selected in all.
        for (u0.TrackGroup group : textGroups) {
            overridden |= parameters.overrides.get(group) != null;
        }
        ArrayList<u0.TracksGroup> groups = new ArrayList<>();
        for (u0.TrackGroup group : textGroups) {
            boolean[] supported = new boolean[group.formats.length];
            boolean[] selected = new boolean[group.formats.length];
            u0.TrackSelectionOverride override = (u0.TrackSelectionOverride) parameters.overrides.get(group);
            for (int index = 0; index < selected.length; index++) {
                // Every format is marked supported; the library takes support from its renderers'
                // capabilities.
                supported[index] = true;
                if (textDisabled || textChosen) {
                    continue;
                }
                String language = group.formats[index].language;
                boolean matches = override != null ? override.trackIndices.contains(index)
                        : !overridden && parameters.preferredTextLanguage != null && language != null
                                && languageOf(language).equals(languageOf(parameters.preferredTextLanguage));
                if (matches) {
                    selected[index] = true;
                    textChosen = true;
                }
            }
            groups.add(new u0.TracksGroup(group, supported, selected));
        }
        // Only the text groups taken from subtitle configurations are reported; the library's
        // tracks also hold the video and audio groups.
        final Tracks tracks = new Tracks(groups);
        currentTracks = tracks;
        m.n(2, listener -> {
            if (listener instanceof app.player.PlayerListener) {
                ((app.player.PlayerListener) listener).onTrackGroups(tracks);
            }
        });
    }

    private static String languageOf(String tag) {
        String language = tag.trim().toLowerCase(java.util.Locale.ROOT);
        int separator = language.indexOf('-') >= 0 ? language.indexOf('-') : language.indexOf('_');
        return separator >= 0 ? language.substring(0, separator) : language;
    }

    public void O() {
        d0();
        if (p0.e != 1) {
            return;
        }
        PlaybackInfo preparing = K(p0, p0.a.p() ? 4 : 2);
        J++;
        l.n.b(29, this).b();
        b0(preparing, 1, false, 5, -9223372036854775807L, -1, false);
    }

    public void a0(int changeReason, boolean playWhenReady) {
        if (p0.l == playWhenReady) {
            return;
        }
        J++;
        PlaybackInfo updated = p0.a().withPlayWhenReady(playWhenReady);
        l.n.b(1, playWhenReady).b();
        b0(updated, 0, false, 5, -9223372036854775807L, -1, false);
    }

    public void stop() {
        d0();
        if (p0.e == 1) {
            return;
        }
        PlaybackInfo stopped = K(p0.a(), 1);
        J++;
        l.n.b(6, null).b();
        b0(stopped, 0, false, 5, -9223372036854775807L, -1, false);
    }

    public void k(int command, long positionMs) {
        d0();
        if (p0.a.p()) {
            return;
        }
        long targetMs = Math.max(0L, positionMs);
        long durationMs = C();
        if (durationMs != -9223372036854775807L) {
            targetMs = Math.min(targetMs, durationMs);
        }
        J++;
        PlaybackInfo seeked = p0.withPosition(p0.a, p0.b, x0.Util.M(targetMs));
        if (seeked.e == 4) {
            seeked = K(seeked, 2);
        }
        l.n.b(3, targetMs).b();
        b0(seeked, 0, true, 1, -9223372036854775807L, -1, false);
    }

    public long x() {
        d0();
        if (p0.a.p()) {
            return 0L;
        }
        long positionMs = p0.a().s / 1000;
        long durationMs = C();
        return durationMs == -9223372036854775807L ? positionMs : Math.min(positionMs, durationMs);
    }

    public long C() {
        d0();
        return durationMs;
    }

    public int F() {
        d0();
        return p0.e;
    }

    /**
     * Ready with play-when-ready counts as playing. The library's isPlaying also needs no playback
     * suppression and checks the thread, which this method does not.
     */
    public boolean i() {
        return p0.e == 3 && p0.l;
    }

    public u0.PlaybackParameters E() {
        d0();
        return p0.o;
    }

    public void T(u0.PlaybackParameters playbackParameters) {
        d0();
        if (playbackParameters == null) {
            playbackParameters = new u0.PlaybackParameters(1.0f, 1.0f);
        }
        if (p0.o.a == playbackParameters.a && p0.o.b == playbackParameters.b) {
            return;
        }
        J++;
        PlaybackInfo updated = p0.a().withParameters(playbackParameters);
        l.n.b(4, playbackParameters).b();
        b0(updated, 0, false, 5, -9223372036854775807L, -1, false);
    }

    public Tracks A() {
        d0();
        return currentTracks;
    }

    public o1.Parameters I() {
        d0();
        return trackSelectionParameters;
    }

    public void V(o1.Parameters parameters) {
        d0();
        // A distinct but equal parameters object still counts as a change, since only identity is
        // compared; the library's player skips parameters equal to its current ones.
        if (parameters == null || parameters == trackSelectionParameters) {
            return;
        }
        trackSelectionParameters = parameters;
        m.n(19, listener -> {
            if (listener instanceof app.player.PlayerListener) {
                ((app.player.PlayerListener) listener).onTrackSelectionChanged(parameters);
            }
        });
        updateTracks();
    }

    public void Q() {
    }

    // Stand-in for the player's current tracks (Tracks): a lists the track groups.
    public static final class Tracks extends app.player.TrackGroupArray {

        public final t5.ImmutableList a;

        Tracks(java.util.List<u0.TracksGroup> groups) {
            this(new collect.ImmutableList<>(groups));
        }

        private Tracks(collect.ImmutableList<u0.TracksGroup> groups) {
            super(groups);
            this.a = groups;
        }
    }

    // Stand-in for the player's small lock and noise managers (WakeLockManager, WifiLockManager, AudioBecomingNoisyManager).
    public static final class Manager {

        /**
         * All three methods have empty bodies, so no wake lock, Wi-Fi lock or noisy-audio receiver
         * is ever held; the library's managers act on these calls.
         */
        public void a(boolean enabled) {
        }

        public void b(boolean enabled) {
        }

        public void b() {
        }
    }

    // Stand-in for the player's listener set (ListenerSet): b adds a listener, n sends an event, k releases.
    public static final class ListenerSet {

        private final CopyOnWriteArraySet<ListenerHolder> listeners = new CopyOnWriteArraySet<>();

        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

        private boolean released;

        public void b(Object listener) {
            listener.getClass();
            if (!released) {
                listeners.add(new ListenerHolder(listener));
            }
        }

        /**
         * Events run at once on the caller's thread, and an event sent from inside a listener
         * waits until the running one finishes. No iteration-finished callback with the gathered
         * flags is ever sent, unlike the library's set.
         */
        public void n(int eventFlag, ListenerEvent event) {
            CopyOnWriteArraySet<ListenerHolder> snapshot = new CopyOnWriteArraySet<>(listeners);
            queue.add(() -> {
                for (ListenerHolder holder : snapshot) {
                    holder.invoke(eventFlag, event);
                }
            });
            if (queue.size() > 1) {
                return;
            }
            while (!queue.isEmpty()) {
                queue.peekFirst().run();
                queue.removeFirst();
            }
        }

        public void k() {
            released = true;
            for (ListenerHolder holder : listeners) {
                holder.released = true;
            }
            listeners.clear();
        }
    }
}
