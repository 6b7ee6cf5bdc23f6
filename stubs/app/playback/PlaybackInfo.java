// Stand-in for the media library's playback info (PlaybackInfo): a timeline, b period id, e state, l play-when-ready, q/r/s positions in microseconds.
package app.playback;

import android.os.SystemClock;

public final class PlaybackInfo {

    public final n1_2 a;

    public final Period b;

    public final int e;

    public final boolean l;

    public final u0.PlaybackParameters o;

    public final boolean p;

    public long q;

    public long r;

    public long s;

    public final long t;

    PlaybackInfo(n1_2 a, Period b, int e, boolean l, u0.PlaybackParameters o, boolean p, long s, long t) {
        this.a = a;
        this.b = b;
        this.e = e;
        this.l = l;
        this.o = o;
        this.p = p;
        this.s = s;
        this.t = t;
    }

    public PlaybackInfo a() {
        long now = SystemClock.elapsedRealtime();
        long positionUs = s;
        if (e == 3 && l) {
            // Only ready with play-when-ready advances: 2 s of clock at speed 1.5 adds 3,000,000
            // µs. The position follows the clock alone, never rendered output.
            positionUs += (long) ((now - t) * 1000L * o.a);
        }
        return new PlaybackInfo(a, b, e, l, o, false, positionUs, now);
    }

    public PlaybackInfo c(Period loadingPeriod) {
        return this;
    }

    PlaybackInfo withState(int state) {
        return new PlaybackInfo(a, b, state, l, o, p, s, t);
    }

    PlaybackInfo withPlayWhenReady(boolean playWhenReady) {
        return new PlaybackInfo(a, b, e, playWhenReady, o, p, s, t);
    }

    PlaybackInfo withParameters(u0.PlaybackParameters parameters) {
        return new PlaybackInfo(a, b, e, l, parameters, p, s, t);
    }

    PlaybackInfo withPosition(n1_2 timeline, Period period, long positionUs) {
        return new PlaybackInfo(timeline, period, e, l, o, p, positionUs, SystemClock.elapsedRealtime());
    }

    // Stand-in for the media library's media period id as the playback info holds it: a is the period uid.
    public static final class Period {

        public final Object a;

        public Period(Object a) {
            this.a = a;
        }
    }
}
